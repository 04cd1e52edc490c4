package cn.org.telroria.cms.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Keep;

/**
 * 搜索历史，greenDAO 实体（表 HISTORY_BEAN，见 HistoryBeanDao）
 */
@Entity
public class HistoryBean {

    @Id(autoincrement = true)
    private Long id;
    private String content;

    @Keep
    public HistoryBean(String content) {
        this.content = content;
    }

    @Generated
    public HistoryBean(Long id, String content) {
        this.id = id;
        this.content = content;
    }

    @Generated
    public HistoryBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
