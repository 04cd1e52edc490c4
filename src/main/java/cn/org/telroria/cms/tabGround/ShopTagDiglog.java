/*
 * Lets the user pick a product option from a two-level tag list. Builder gathers the context,
 * three tag colours and the top-level TagBean list, and create builds the dialog. The constructor
 * lays out the colour row and draws it once. tagFactory keeps the chosen colour and size indexes,
 * with -1 meaning none. It answers BAN for disabled tags and otherwise toggles the choice, after
 * which refresh recolours both rows, rebuilds the size row from the chosen colour's children, and
 * shows the price, stock and chosen names.
 */
package cn.org.telroria.cms.tabGround;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.org.telroria.cms.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择规格的弹窗：第一行是颜色（或单层规格），选中的颜色下挂着尺码。库存为 0 且没有尺码的标签不可选。
 */
public class ShopTagDiglog extends Dialog {

    private TagContainerLayout.ViewColor banViewColor, defaultViewColor, clickViewColor;
    private List<TagBean> tagBeans;
    /**
     * sizePosition indexes the size list of the currently chosen colour, so it is meaningful only
     * while colorPosition is set.
     */
    private int colorPosition = -1, sizePosition = -1;
    private TagContainerLayout tagColor, tagSize;
    private TextView txtPrice, txtStock, txtSelect;

    private final TagFactory<TagBean> tagFactory = new TagFactory<TagBean>() {
        @Override
        public ClickStatus onColorTagClick(int position) {
            // A disabled tag returns BAN before any state changes, so the caller skips refresh.
            if (isBan(tagBeans.get(position))) return ClickStatus.BAN;
            // Any accepted colour tap clears the size, even a repeat tap, because the size index
            // belonged to the old colour's list.
            sizePosition = -1;
            // Tapping the chosen colour again deselects it.
            colorPosition = colorPosition == position ? -1 : position;
            return colorPosition == -1 ? ClickStatus.UNCLICK : ClickStatus.CLICK;
        }

        @Override
        public ClickStatus onSizeTagClick(int position) {
            if (isBan(sizes().get(position))) return ClickStatus.BAN;
            sizePosition = sizePosition == position ? -1 : position;
            return sizePosition == -1 ? ClickStatus.UNCLICK : ClickStatus.CLICK;
        }

        @Override
        public TagBean getClickObject() {
            // A chosen size takes precedence over its colour; with neither chosen, null is
            // returned.
            if (sizePosition >= 0) return sizes().get(sizePosition);
            return colorPosition >= 0 ? tagBeans.get(colorPosition) : null;
        }
    };

    private ShopTagDiglog(Builder builder) {
        super(builder.context, R.style.ActionSheetDialogStyle);
        banViewColor = builder.banViewColor;
        defaultViewColor = builder.defaultViewColor;
        clickViewColor = builder.clickViewColor;
        // A null list from the builder is treated as an empty one.
        tagBeans = builder.tagBeans == null ? new ArrayList<TagBean>() : builder.tagBeans;
        setContentView(R.layout.dialog_shop_tag);
        getWindow().setGravity(Gravity.BOTTOM);
        // The window sits at the bottom of the screen, full width and as tall as its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tagColor = (TagContainerLayout) findViewById(R.id.tag_color);
        tagSize = (TagContainerLayout) findViewById(R.id.tag_size);
        txtPrice = (TextView) findViewById(R.id.txt_price);
        txtStock = (TextView) findViewById(R.id.txt_stock);
        txtSelect = (TextView) findViewById(R.id.txt_select);
        findViewById(R.id.txt_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The OK button only dismisses the dialog.
                dismiss();
            }
        });
        tagColor.setTags(tagBeans, new TagContainerLayout.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                // The row is redrawn only for accepted taps, since BAN leaves the state as it was.
                if (tagFactory.onColorTagClick(position) != TagFactory.ClickStatus.BAN) refresh();
            }
        });
        refresh();
    }

    private boolean isBan(TagBean tagBean) {
        // A tag with a child list is never disabled, whatever its amount; a tag without children
        // is disabled when its amount is 0 or less.
        return tagBean.getTagBean() == null && tagBean.getAmount() <= 0;
    }

    private List<TagBean> sizes() {
        // A new empty list is returned when no colour is chosen or the chosen colour has no
        // children.
        if (colorPosition < 0 || tagBeans.get(colorPosition).getTagBean() == null) return new ArrayList<>();
        return tagBeans.get(colorPosition).getTagBean();
    }

    private TagContainerLayout.ViewColor colorOf(TagBean tagBean, boolean clicked) {
        // Disabled outranks chosen, which outranks the default colour.
        return isBan(tagBean) ? banViewColor : clicked ? clickViewColor : defaultViewColor;
    }

    /**
     * 按当前选择重新着色、列出尺码，并显示选中规格的价格和库存
     */
    private void refresh() {
        for (int i = 0; i < tagBeans.size(); i++) {
            tagColor.setTagColor(i, colorOf(tagBeans.get(i), i == colorPosition));
        }
        List<TagBean> sizes = sizes();
        // The size row is rebuilt on every refresh, because its contents depend on the chosen
        // colour.
        tagSize.setTags(sizes, new TagContainerLayout.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                if (tagFactory.onSizeTagClick(position) != TagFactory.ClickStatus.BAN) refresh();
            }
        });
        for (int i = 0; i < sizes.size(); i++) {
            tagSize.setTagColor(i, colorOf(sizes.get(i), i == sizePosition));
        }
        TagBean clicked = tagFactory.getClickObject();
        // Price and stock are shown only for a chosen tag without children. A colour that has
        // sizes but no chosen size shows them blank.
        if (clicked != null && clicked.getTagBean() == null) {
            txtPrice.setText("\u00A5" + clicked.getPrice());
            txtStock.setText("库存" + clicked.getAmount() + "件");
        } else {
            txtPrice.setText("");
            txtStock.setText("");
        }
        // When a size is chosen, the colour's title is shown before it. With colour "Red" and size
        // "M", the text reads "已选：Red M".
        txtSelect.setText(clicked == null ? "请选择规格" : "已选：" + (sizePosition >= 0
                ? tagBeans.get(colorPosition).getTitle() + " " + clicked.getTitle() : clicked.getTitle()));
    }

    public static class Builder {
        private Context context;
        /**
         * Each colour defaults to a fresh ViewColor, so any setter left uncalled keeps that
         * default.
         */
        private TagContainerLayout.ViewColor banViewColor = new TagContainerLayout.ViewColor();
        private TagContainerLayout.ViewColor defaultViewColor = new TagContainerLayout.ViewColor();
        private TagContainerLayout.ViewColor clickViewColor = new TagContainerLayout.ViewColor();
        private List<TagBean> tagBeans;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setBanViewColor(TagContainerLayout.ViewColor banViewColor) {
            this.banViewColor = banViewColor;
            return this;
        }

        public Builder setDefaultViewColor(TagContainerLayout.ViewColor defaultViewColor) {
            this.defaultViewColor = defaultViewColor;
            return this;
        }

        public Builder setClickViewColor(TagContainerLayout.ViewColor clickViewColor) {
            this.clickViewColor = clickViewColor;
            return this;
        }

        public Builder setTagBean(List<TagBean> tagBeans) {
            this.tagBeans = tagBeans;
            return this;
        }

        /**
         * The dialog is built here but shown only when show() is called on it.
         */
        public ShopTagDiglog create() {
            return new ShopTagDiglog(this);
        }
    }
}
