/*
 * Shows one picture from a list, with a caption, as one page of a picture viewer. newInstance puts
 * the index and the whole list in the arguments, and onCreateView binds the views and fills them
 * from that entry.
 */
package cn.org.telroria.cms.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.org.telroria.cms.R;
import cn.org.telroria.cms.entity.PicDetialBean;
import cn.org.telroria.cms.utils.ImageLoadUtils;

import java.io.Serializable;
import java.util.List;

public class PicFragment extends Fragment {
    @BindView(R.id.img_pic)
    ImageView imgPic;
    @BindView(R.id.txt_content)
    TextView txtContent;

    public static PicFragment newInstance(int tag, List<PicDetialBean.DataBean.ImgListBean> list) {
        Bundle args = new Bundle();
        args.putInt("tag", tag);
        // The cast needs the passed list to implement Serializable, or it throws.
        args.putSerializable("list", (Serializable) list);
        PicFragment fragment = new PicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pic, container, false);
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        int tag=getArguments().getInt("tag");
        // tag must lie between 0 and the list size minus one, or list.get throws.
        List<PicDetialBean.DataBean.ImgListBean> list= (List<PicDetialBean.DataBean.ImgListBean>) getArguments().getSerializable("list");
        assert list != null;
        ImageLoadUtils.loadWithDefault(this,list.get(tag).getImage_url(),imgPic);
        // tag + 1 is added as numbers before any string joins, so index 2 of 5 gives "3/5"
        // followed directly by the description.
        txtContent.setText(tag+1+"/"+list.size()+list.get(tag).getImagedesc());
    }
}
