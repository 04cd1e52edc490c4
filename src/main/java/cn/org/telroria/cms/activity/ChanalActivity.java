/*
 * Edits which news channels appear and in what order, and keeps them in a local greenDAO table of
 * ChanalEntity rows typed "1" fixed, "2" selected and "0" unselected. Startup chains three steps:
 * getDefaultMenu stores the subscribed channels, getMoreMenu stores the unsubscribed ones, then
 * initLabel reads the table back into three label lists and shows them in a
 * LabelSelectionFragment. The fragment reports edits through onEditFinish. The edit button or
 * finished() then numbers the fixed and selected labels into one list and returns it with result
 * code 8520. loadChannal and loadMore build the same fragment straight from the server lists
 * without touching the table.
 */
package cn.org.telroria.cms.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.org.telroria.cms.MyApplication;
import cn.org.telroria.cms.R;
import cn.org.telroria.cms.entity.ChanalEntity;
import cn.org.telroria.cms.entity.ChanalListBean;
import cn.org.telroria.cms.entity.WapMenu;
import cn.org.telroria.cms.labelselection.Label;
import cn.org.telroria.cms.labelselection.LabelSelectionFragment;
import cn.org.telroria.cms.labelselection.OnEditFinishListener;
import cn.org.telroria.cms.utils.okhttp.JsonDialogCallback;

import com.zaldevex.greendao.gen.ChanalEntityDao;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 标签编辑
 */
public class ChanalActivity extends AppCompatActivity implements OnEditFinishListener {

    /**
     * Replaced by the fragment's list in onEditFinish. Until then they are empty, so a first
     * getListSelect call returns no labels.
     */
    private ArrayList<Label> editedSelectedLabels=new ArrayList<>();
    private ArrayList<Label> editedAlwaySelectedLabels=new ArrayList<>() ;
    ChanalEntityDao chanalEntityDao;
    ArrayList<Label> alwaySelectedLabels=new ArrayList<>();
    /**
     * Channels whose sign is "index" or "hot" are forced to type "1" in getDefaultMenu, so they
     * become fixed labels.
     */
    private static Set<String> alwaysSelectedKey=new HashSet<>();

    static{
        alwaysSelectedKey.add("index");
        alwaysSelectedKey.add("hot");
    }
    ArrayList<Label> unselectedLabels=new ArrayList<>();
    ArrayList<Label> selectedLabels=new ArrayList<>();
    private LabelSelectionFragment labelSelectionFragment;
    /**
     * getListSelect appends to this list without clearing it first.
     */
    private ArrayList<Label> myList=new ArrayList<>();
    private ArrayList<String> listSelect=new ArrayList<>();

    private List<WapMenu.ListBean> list_channl;
    private List<WapMenu.ListBean> list_channlMore;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The DAO must be set before initView, whose request chain ends in table queries.
        chanalEntityDao=MyApplication.getInstances().getDaoSession().getChanalEntityDao();

        setContentView(R.layout.activity_chanal);
        ButterKnife.bind(this);
        initView();
    }

    /**
     * 判断是否已登录
     * @return
     */
    private boolean isLogin() {
        // Counts as logged in when the "id" preferences hold a non-empty "sid".
        SharedPreferences sp = getSharedPreferences("id", Context.MODE_PRIVATE);
        String sid = sp.getString("sid", "");
        if(sid.equals(""))
            return false;
        else return true;
    }

    /**
     * Needs list_channl already set, which loadChannal does before calling it.
     */
    private void loadMore() {
        OkGo.<WapMenu>get("https://android.api.news.example/ch/load/noSubscrib")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonDialogCallback<WapMenu>(this) {
                    @Override
                    public void onSuccess(Response<WapMenu> response) {
                        WapMenu body = response.body();
                        if (body.getCode().equals("1")) {
                            list_channlMore = body.getList();
                            for (int i = 0; i < list_channlMore.size(); i++) {
                                // Unsubscribed labels are numbered after the subscribed ones. For
                                // example, with 5 subscribed channels the first unsubscribed label
                                // gets 0 + 1 + 5 = 6.
                                unselectedLabels.add(new Label(i + 1+list_channl.size(), list_channlMore.get(i).getTitle(),list_channlMore.get(i).getSign()));
                            }

                            labelSelectionFragment = LabelSelectionFragment.newInstance(
                                    selectedLabels,
                                    unselectedLabels,
                                    alwaySelectedLabels
                            );
                            // commitAllowingStateLoss lets the swap go through even if the reply
                            // arrives after the activity saved its state.
                            getSupportFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.content_view, labelSelectionFragment)
                                    .commitAllowingStateLoss();
                        }
                    }

                    @Override
                    public void onError(Response<WapMenu> response) {
                    }
                });
    }

    /**
     * The first channel becomes the one fixed label with id 1. The others become selected labels
     * with ids equal to their index (1, 2, …). loadMore is then chained only when the code is "1".
     */
    private void loadChannal() {
        OkGo.<WapMenu>get("https://android.api.news.example/ch/load")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonDialogCallback<WapMenu>(this) {
                    @Override
                    public void onSuccess(Response<WapMenu> response) {
                        WapMenu body = response.body();
                        if (body.getCode().equals("1")) {
                            list_channl = body.getList();
                            for (int i = 0; i < list_channl.size(); i++) {
                                if (i==0){
                                    alwaySelectedLabels.add( new Label(1, list_channl.get(0).getTitle(),list_channl.get(i).getSign()));
                                }
                            else
                                selectedLabels.add(new Label(i, list_channl.get(i).getTitle(),list_channl.get(i).getSign()));
                            }
                            loadMore();
                }

            }

        @Override
        public void onError (Response < WapMenu > response){
            super.onError(response);
        }
    });
}

    private void initView() {
        // Starts fixed and unselected from fresh empty lists before the request chain fills them.
        alwaySelectedLabels = new ArrayList<>();
        unselectedLabels = new ArrayList<>();
        getDefaultMenu();
    }

    private void initLabel() {
        // Rows of type "1" or "2", sorted by Sort ascending, are split into fixed and selected
        // labels. Label ids are the row ids.
        List<ChanalEntity> list = chanalEntityDao.queryBuilder()
                .whereOr(ChanalEntityDao.Properties.Type.eq("1"),ChanalEntityDao.Properties.Type.eq("2"))
                .orderAsc(ChanalEntityDao.Properties.Sort)
                .list();
        for (ChanalEntity chanalEntity:list
                ) {
            if(chanalEntity.getType().equals("1")){//固定标签
                    alwaySelectedLabels.add(new Label(chanalEntity.getId(),chanalEntity.getTitle(),chanalEntity.getSign()));

            }else if(chanalEntity.getType().equals("2")){//已选标签
                selectedLabels.add(new Label(chanalEntity.getId(),chanalEntity.getTitle(),chanalEntity.getSign()));
            }

        }


        // Unselected rows (type "0") are read separately, also in Sort order.
        List<ChanalEntity> list1 = chanalEntityDao.queryBuilder()
                .where(ChanalEntityDao.Properties.Type.eq("0"))
                .orderAsc(ChanalEntityDao.Properties.Sort)
                        .list();

        for (ChanalEntity chanalEntity: list1){
            unselectedLabels.add(new Label(chanalEntity.getId(),chanalEntity.getTitle(),chanalEntity.getSign()));
        }
        // The fragment gets the three lists just filled from the table and replaces whatever is in
        // content_view.
        labelSelectionFragment = LabelSelectionFragment.newInstance(
                selectedLabels,
                unselectedLabels,
                alwaySelectedLabels
        );
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_view, labelSelectionFragment)
                .commitAllowingStateLoss();

    }



    /**
     * Syncs the subscribed list into the table. Each server channel at position i is matched to
     * stored rows by title. Matched rows whose sign is "index" or "hot" become type "1" with sort
     * i. Other matched rows are written back unchanged, keeping the user's type and order.
     * Unmatched channels get new rows with sort i, type "1" for those signs and "2" otherwise.
     * getMoreMenu runs only when the code is "1", so any other code stops the chain before the
     * fragment is shown.
     */
    private void getDefaultMenu(){
        OkGo.<ChanalListBean>get("https://android.api.news.example/ch/load/")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonDialogCallback<ChanalListBean>(this) {
                    @Override
                    public void onSuccess(Response<ChanalListBean> response) {
                        ChanalListBean body = response.body();
                        if (body.getCode().equals("1")) {
                            List<ChanalListBean.ListBean> bodyList = body.getList();
                            if(bodyList!=null) {
                                for(int i=0;i<bodyList.size();i++){//更新已经存储的频道
                                    // Matching is by title, so a renamed channel on the server
                                    // gets a new row instead of updating the old one.
                                    List<ChanalEntity> sqlList= chanalEntityDao.queryBuilder().where(ChanalEntityDao.Properties.Title.eq(bodyList.get(i).getTitle())).build().list();
                                    if(sqlList!=null&&sqlList.size()>0) {
                                        for (ChanalEntity chanalEntity:sqlList){
                                            if(alwaysSelectedKey.contains(chanalEntity.getSign())){//服务端的key 在定义的默认key中，更新整个数据库中保存的数据为该类型(type=1)
                                                chanalEntity.setType("1");
                                                chanalEntity.setSort(i);
                                            }
                                            // insertOrReplace rewrites the row under its existing
                                            // key, so no duplicate row is added.
                                            chanalEntityDao.insertOrReplace(chanalEntity);
                                        }
                                    }else{
                                        ChanalEntity chanalEntity=new ChanalEntity();
                                        chanalEntity.setOriId(bodyList.get(i).getId());
                                        chanalEntity.setSign(bodyList.get(i).getSign());
                                        chanalEntity.setTitle(bodyList.get(i).getTitle());
                                        chanalEntity.setDescription(bodyList.get(i).getDescription());
                                        chanalEntity.setSort(i);
                                        if(alwaysSelectedKey.contains(chanalEntity.getSign())){
                                            chanalEntity.setType("1");
                                        }else
                                        chanalEntity.setType("2");
                                        chanalEntityDao.insertOrReplace(chanalEntity);
                                    }

                                }

                            }

                           getMoreMenu();
                        }
                    }

                    @Override
                    public void onError(Response<ChanalListBean> response) {
                        super.onError(response);
                    }
                });

    }

    /**
     * For unsubscribed channels, stored rows keep their type; unselected ones (type "0") take their
     * sort from this list's position, so the user's own order stays. New rows get type "0"
     * (unselected). Sort values from the two lists both start at 0 and can overlap.
     */
    private void getMoreMenu() {
        OkGo.<ChanalListBean>get("https://android.api.news.example/ch/load/noSubscrib/")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonDialogCallback<ChanalListBean>(ChanalActivity.this) {
                    @Override
                    public void onSuccess(Response<ChanalListBean> response) {
                        ChanalListBean body = response.body();
                        if (body.getCode().equals("1")) {
                            List<ChanalListBean.ListBean> bodyList = body.getList();
                            if(bodyList!=null) {
                                for(int i=0;i<bodyList.size();i++){
                                    List<ChanalEntity> sqlList= chanalEntityDao.queryBuilder().where(ChanalEntityDao.Properties.Title.eq(bodyList.get(i).getTitle())).build().list();
                                    if(sqlList!=null&&sqlList.size()>0) {
                                        for (ChanalEntity chanalEntity:sqlList){
                                            chanalEntity.setType(chanalEntity.getType());
                                            if ("0".equals(chanalEntity.getType())) {
                                                chanalEntity.setSort(i);
                                            }
                                            chanalEntityDao.insertOrReplace(chanalEntity);
                                        }
                                    }else{
                                        ChanalEntity chanalEntity=new ChanalEntity();
                                        chanalEntity.setOriId(bodyList.get(i).getId());
                                        chanalEntity.setSign(bodyList.get(i).getSign());
                                        chanalEntity.setTitle(bodyList.get(i).getTitle());
                                        chanalEntity.setDescription(bodyList.get(i).getDescription());
                                        chanalEntity.setType("0");
                                        chanalEntity.setSort(i);
                                        chanalEntityDao.insertOrReplace(chanalEntity);
                                    }
                                }

                            }
                            // initLabel runs only after both lists are stored, so it reads the
                            // result of both syncs.
                            initLabel();
                        }
                    }

                    @Override
                    public void onError(Response<ChanalListBean> response) {
                        super.onError(response);
                    }
                });

    }

    @Override
    public void onEditFinish
            (ArrayList<Label> selectedLabels, ArrayList<Label> unselectedLabel, ArrayList<Label> alwaySelectedLabels) {
        // Keeps references to the fragment's lists; the unselected list is ignored.
        editedSelectedLabels=selectedLabels;
        editedAlwaySelectedLabels=alwaySelectedLabels;

    }


    private ArrayList<Label>getListSelect(){
        // Fixed labels are numbered from 0 and selected ones from 1. For example, fixed [A] and
        // selected [B, C] give A = 0, B = 1 and C = 2.
        for (int i=0;i<editedAlwaySelectedLabels.size();i++){
            myList.add(new Label(i,editedAlwaySelectedLabels.get(i).getName(),editedAlwaySelectedLabels.get(i).getSign()));
        }
        for(int i =0;i<editedSelectedLabels.size();i++){
            myList.add(new Label(i+1,editedSelectedLabels.get(i).getName(),editedSelectedLabels.get(i).getSign()));
        }

        return myList;


    }

    public void finished() {
        ArrayList<Label> listSelect = getListSelect();
       // Reads the picked name from the fragment, so it expects initLabel to have created the
       // fragment already.
       String name = labelSelectionFragment.getPickedName();
        Intent intent = new Intent();
        intent.putExtra("name",name);
        intent.putExtra("listSelect",listSelect);
        setResult(8520, intent);
        finish();
    }





/**
 * The edit button returns the same result as finished(): code 8520 with "name" from the fragment
 * (none before the channel lists have loaded) and the label list under "listSelect".
 */
@OnClick(R.id.txt_edit)
    public void onViewClicked() {
    ArrayList<Label> listSelect = getListSelect();
    String name = labelSelectionFragment == null ? null : labelSelectionFragment.getPickedName();
    Intent intent = new Intent();
    intent.putExtra("name",name);
    intent.putExtra("listSelect",listSelect);
    setResult(8520, intent);
    finish();
}
}
