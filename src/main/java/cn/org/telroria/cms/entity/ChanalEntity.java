package cn.org.telroria.cms.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 频道，greenDAO 实体（表 CHANAL_ENTITY，见 ChanalEntityDao）
 * type: "0" 未选, "1" 固定, "2" 已选; sort 为排序
 */
@Entity
public class ChanalEntity {

    @Id(autoincrement = true)
    private Long id;
    private String oriId;
    private String sign;
    private String title;
    private String description;
    private String type;
    private int sort;

    @Generated
    public ChanalEntity(Long id, String oriId, String sign, String title, String description,
            String type, int sort) {
        this.id = id;
        this.oriId = oriId;
        this.sign = sign;
        this.title = title;
        this.description = description;
        this.type = type;
        this.sort = sort;
    }

    @Generated
    public ChanalEntity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOriId() {
        return oriId;
    }

    public void setOriId(String oriId) {
        this.oriId = oriId;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
