/*
 * Column-page variant of BlockBean that stores its own resources, display type, control flag and
 * recommendation strings instead of reading them from a BlockData. The overridden getters return
 * these local fields, so the inherited layout code sees the display type stored here. The owning
 * tab, held in mTab, supplies geometry and the i18n JSON used to resolve corner image references.
 * It also keeps second-level tabs and a listener that takes a colour value.
 */
package com.ralsadex.cyberui.templatedata.templatebean;

import android.util.Log;

import com.ralsadex.cyberui.templatedata.util.ColumnsTabBeanUtil;

import java.util.ArrayList;
import java.util.List;

public class ColumnsBlockBean extends BlockBean {
    /**
     * Snapshot of resources taken by SnapshotResource, separate from any list held by data.
     */
    private List<BlockResourceBean> mOriginalResources = new ArrayList<>(10);
    public List<BlockResourceBean> resources = new ArrayList<>();
    /**
     * Stores the value after the mapping in setDisplayType.
     */
    public int display_type;
    public boolean control;
    private String isrecommend = "";
    private String recommendtype = "";
    private String algo_type = "";
    private String source_type = "";
    private DataChangedListener dataChangedListener;
    private List<ColumnsTabBean> secondTabBeans;

    public int getBlockId() {
        return block_id;
    }

    // maps the column display types 2, 3 and 4 onto layout styles 49, 50 and 37
    public void setDisplayType(int type) {
        if (type == 2) {
            this.display_type = 49;
        } else if (type == 3) {
            this.display_type = 50;
        } else if (type == 4) {
            this.display_type = 37;
        } else {
            // Other values are kept, so passing 71 still gets the fixed full-width layout in
            // BlockBean.
            this.display_type = type;
        }
    }

    public BaseTabBean<?> getColumnsTabBean() {
        return mTab;
    }

    /**
     * Sets mTab, so left, top, width and height in BlockBean take their geometry from this tab.
     */
    public void setColumnsTabBean(ColumnsTabBean columnsTabBean) {
        this.mTab = columnsTabBean;
    }

    public void setResources(List<BlockResourceBean> resources) {
        this.resources = resources;
    }

    /**
     * Logs the first entry's speech title, or a note when the list is null or empty, then returns
     * the snapshot.
     */
    public List<BlockResourceBean> getOriginalResource() {
        if (mOriginalResources != null && mOriginalResources.size() > 0) {
            Log.d("cyber.Model", mOriginalResources.get(0).getSpeechTitle());
        } else {
            Log.d("cyber.Model", "mOriginalResources is null or 0");
        }
        return mOriginalResources;
    }

    public void setmOriginalResources(List<BlockResourceBean> mOriginalResources) {
        this.mOriginalResources = mOriginalResources;
    }

    /**
     * Copies this bean's own resources, not those in data, into the snapshot list.
     */
    public void SnapshotResource() {
        if (mOriginalResources != null) {
            mOriginalResources.clear();
            mOriginalResources.addAll(resources);
        }
    }

    /**
     * Returns the local list even when data is set, while the inherited getUrl still reads data.
     */
    @Override
    public List<BlockResourceBean> getResourceBean() {
        return resources;
    }

    @Override
    public int getDisplayType() {
        return display_type;
    }

    public void setIsrecommend(String isrecommend) {
        this.isrecommend = isrecommend;
    }

    public void setRecommendtype(String recommendtype) {
        this.recommendtype = recommendtype;
    }

    @Override
    public String getIsrecommend() {
        return isrecommend;
    }

    @Override
    public String getRecommendtype() {
        return recommendtype;
    }

    @Override
    public String getAlgo_type() {
        return algo_type;
    }

    @Override
    public String getSource_type() {
        return source_type;
    }

    @Override
    public boolean isControl() {
        return control;
    }

    @Override
    public int getColumnsID() {
        if (mTab != null) {
            return mTab.getId();
        }
        return 0;
    }

    /**
     * For a "#"-prefixed reference, every "#" is removed and the key is passed with the tab's i18n
     * JSON to ColumnsTabBeanUtil.getString, e.g. "#title" becomes key "title". Other references
     * come back unchanged, and a null reference or a tab that is not a ColumnsTabBean yields "".
     */
    @Override
    public String getCornerImageUrlByRef(String refer) {
        if (mTab instanceof ColumnsTabBean && mTab != null) {
            ColumnsTabBean columnsTabBean = (ColumnsTabBean) mTab;
            if (refer != null) {
                return refer.startsWith("#") ?
                        ColumnsTabBeanUtil.getString(refer.replace("#", ""), columnsTabBean.geti18n_json()) : refer;
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Distinct from BlockDataChangedListener: only one instance is stored, and its callback
     * receives an int colour.
     */
    public interface DataChangedListener {
        void notifyBlockDataChanged(int color);
    }

    /**
     * Stores the list given, read back by getSecondTabBeans.
     */
    public void setTabBeans(List<ColumnsTabBean> columnsTabBeans) {
        this.secondTabBeans = columnsTabBeans;
    }

    public List<ColumnsTabBean> getSecondTabBeans() {
        return secondTabBeans;
    }

    public void setDataChangedListener(DataChangedListener dataChangedListener) {
        this.dataChangedListener = dataChangedListener;
    }

    public DataChangedListener getDataChangedListener() {
        return dataChangedListener;
    }
}
