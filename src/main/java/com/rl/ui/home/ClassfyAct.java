/*
 * Shows a two-level category screen: a ListView of top-level categories, a GridView of
 * sub-categories, and a progress overlay until data arrives. init wires AllClassfyAdapter to the
 * list and GridviewAdapter to the grid, then asks Commodity for the "master" classification. On
 * success the list gets both levels and the grid gets the children of the first top-level
 * category. The grid adapter, the grid and the progress view are static fields that onDestroy
 * nulls, and the callbacks check them so that a reply arriving after the screen is gone does
 * nothing.
 */
package com.rl.ui.home;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lormenix.core.share.models.Commodity;
import com.rl.R;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.model.Classfy;
import com.rl.model.ClassfyList;
import com.rl.tools.ToastManager;
import com.rl.ui.abs.AbsTitleNetFragmentAct;
import com.rl.ui.adpter.AllClassfyAdapter;
import com.rl.ui.adpter.GridviewAdapter;

import java.util.ArrayList;

public class ClassfyAct extends AbsTitleNetFragmentAct{

    private ListView listAllClassfy;
    private AllClassfyAdapter mAllClassfyAdapter;
    /**
     * Static, so it outlives this activity instance until onDestroy sets it to null.
     */
    public static GridviewAdapter mGridviewAdapter;
    public static RelativeLayout progress; 
    public static GridView mGridView;
    private ImageLoaderHm<View> mImageLoader;

    @Override
    protected int getContentView(){
        return R.layout.activity_classfy;
    }

    @Override
    protected void initView(){
        listAllClassfy = (ListView) findViewById(R.id.listAllClassfy);
        mGridView = (GridView) findViewById(R.id.GridView);
        progress = (RelativeLayout) findViewById(R.id.progress);
    }

    @Override
    protected void init(Bundle savedInstanceState){
        mImageLoader = new ImageLoaderHm<View>(this, 750);

        mGridviewAdapter = new GridviewAdapter(this, mImageLoader);
        mGridView.setAdapter(mGridviewAdapter);
        mGridView.setOnItemClickListener(mGridviewAdapter);
        // AllClassfyAdapter gets the same grid, grid adapter and progress view that the success
        // callback later updates.
        mAllClassfyAdapter = new AllClassfyAdapter(this, mGridView, mGridviewAdapter, progress);
        listAllClassfy.setAdapter(mAllClassfyAdapter);
        listAllClassfy.setOnItemClickListener(mAllClassfyAdapter);

        Commodity mCommodity = FACTORY.getCommodity(this);
        mCommodity.getClassfy(getResources(), "master", new Commodity.CommodityGetHandler() {
            @Override
            public void onLoginOut(Object state){

            }

            @Override
            public void onSuccees(Object value){

            }

            @Override
            public void onSuccees(Object obj1, Object obj2) {
                // Returns when onDestroy has already nulled the static fields, meaning the reply
                // arrived after the screen closed.
                if (mGridviewAdapter == null || progress == null) {
                    return;
                }
                ArrayList<ClassfyList> datas1 = new ArrayList<ClassfyList>();
                ArrayList<Classfy> datas2 = new ArrayList<Classfy>();
                // obj1 is cast to the top-level ClassfyList rows and obj2 to the Classfy
                // sub-categories, replacing the empty lists created just above.
                datas1 = (ArrayList<ClassfyList>)obj1;
                datas2 = (ArrayList<Classfy>)obj2;
                mAllClassfyAdapter.setData(datas1, datas2);
                ArrayList<Classfy> datas3 = new ArrayList<Classfy>();

                // Show the sub-categories of the first top-level category
                for (int i = 0; i < datas2.size(); i++) {
                    // A sub-category goes to the grid when its parentId equals the first top-level
                    // entry's id. For example, if three children match the first, second and first
                    // entries, two of them are shown. An empty datas1 makes get(0) throw once
                    // datas2 is non-empty, before the grid is filled.
                    if(datas1.get(0).id.equals(datas2.get(i).parentId)){
                        datas3.add(datas2.get(i));
                    }
                }
                // The progress overlay is hidden only after the grid has been filled.
                mGridviewAdapter.setData(datas3);
                progress.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onGet(Commodity.Bean value){

            }

            @Override
            public void onError(String message){
                // Same guard as on success: nothing is touched once onDestroy has run.
                if (progress == null) {
                    return;
                }
                progress.setVisibility(View.INVISIBLE);
                // ClassfyAct.this is needed because inside the anonymous handler, this refers to
                // the handler.
                ToastManager.getInstance(ClassfyAct.this).showText(message);
            }
        });
    }

    @Override
    protected int getTitleBarType(){
        return 3;
    }

    @Override
    protected void initTitle(){
        setTitleText("商品分类");
    }

    @Override
    protected void onDestroy(){
        if(mImageLoader != null){
            mImageLoader.stop();
        }
        // Nulling the static fields drops their references to this destroyed screen's views and
        // makes pending callbacks return early.
        mGridviewAdapter = null;
        progress = null;
        mGridView = null;
        super.onDestroy();
    }

}
