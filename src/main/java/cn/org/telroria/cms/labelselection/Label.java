package cn.org.telroria.cms.labelselection;

import java.io.Serializable;

/**
 * One channel: id (the stored row's id in the channel editor, the tab position on the home
 * page), its title and its sign. Travels in an Intent, so it is Serializable.
 */
public class Label implements Serializable {

    private long id;
    private String name;
    private String sign;

    public Label(long id, String name, String sign) {
        this.id = id;
        this.name = name;
        this.sign = sign;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSign() {
        return sign;
    }
}
