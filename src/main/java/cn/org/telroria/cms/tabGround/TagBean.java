/*
 * Holds one spec tag: a title, a price, a stock count and an optional nested list of tags of the
 * same type. TagContainerLayout reads only the title when it builds its views.
 */
package cn.org.telroria.cms.tabGround;

import java.util.List;

/**
 * 一个规格标签：标题、价格、库存，颜色标签下挂着它的尺码标签
 */
public class TagBean {
    private String title;
    private double price;
    private int amount;
    /**
     * Stays null unless setTagBean is called, because neither constructor sets it.
     */
    private List<TagBean> tagBean;

    public TagBean() {
    }

    public TagBean(String title, double price, int amount) {
        this.title = title;
        this.price = price;
        this.amount = amount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public List<TagBean> getTagBean() {
        return tagBean;
    }

    public void setTagBean(List<TagBean> tagBean) {
        this.tagBean = tagBean;
    }
}
