/*
 * Models one tab of a UI template: its metadata, the blocks it holds, and the grid geometry used
 * to place them. setmTemplateBean links every block back to the tab. createGroupItems then sorts
 * the blocks by grid index, numbers them, packs them into GroupItems and passes the tab to
 * TabBeanUtil to compute coordinates. Screen sizes come from height, row, space and screenSize,
 * which is fixed at 1920x1080. check() validates the loaded fields and tests that the block grid
 * matches row and column.
 */
package com.ralsadex.cyberui.templatedata.templatebean;

import android.graphics.Point;
import android.util.Log;

import com.ralsadex.cyberui.middleware.Checkable;
import com.ralsadex.cyberui.templatedata.util.TabBeanUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaseTabBean<T extends BlockBean> implements Serializable, Checkable {
	
    public static final int TAB_TYPE_TAB = 1;
    public static final int TAB_TYPE_COLUMN = 2;
	public final static int LEFT_PADDING = 120;
    public final static int TOP_PADDING = 0;
    public final static int LIMIT_HEIGHT = 700;
    public final static int LIMIT_WIDTH = 1920;
	
    private static final long serialVersionUID = -2432533693362540611L;
    private static final String TAG = "cyber.TabBean";
    private final float SCALE = 1;
    /**
     * Minimum grid cell size on each axis, returned by getMinGridXSize and getMinGridYSize;
     * public, so callers may overwrite it.
     */
    public float minXSize = 100;
    public float minYSize = 100;
    private int tab_id = -1;
	private boolean real_time_request = false;
	private int layout_type = 0; //0:普通方块布局  ，1：图片瀑布流布局,2，浮窗布局,3,沉浸式布局
	private int pick_color = 0;
    private int mPosition = 0;                 //this tab's position in template
	// -1 until set; check() rejects a negative row when the tab has blocks
	protected int row = -1;
    public TabData data;
    public List<T> blocks = new ArrayList<T>();
    private long latest_time = -1;
    private String name;
    private String desc;
	private int column;
	private int order;
    private int height;
    private String layout_signature = "";
	private float [] space;
    private float [] block_size;
    private boolean active;
    private boolean display;
    private boolean editable;
    private boolean movable;
    private int type;
    private List<String> sub_tab_order = null;
    

	private int tab_refresh;
	private boolean large_tabname;
	
	private int enable_flow_info;//used to mark flow feature whether enable
	private int flow_info_num;
	/**
	 * Transient, so it is null after deserialization; createGroupItems re-creates it before doing
	 * its size math.
	 */
	transient private Point screenSize = new Point(1920, 1080);
    private TemplateBean mTemplateBean;
    /**
     * Filled only by createGroupItems, which clears it first; blocks in the same group share one
     * GroupItems instance.
     */
    public List<GroupItems> mGroupList = new ArrayList<GroupItems>();
	private int startY = 0;
    private int tab_shape;
    private boolean power_on_default;//describe whether use this tab as home page after system power on
    private String tab_note;//describe the tab property
    
    public int getType(){
        return type;
    }
    public void setType(int type){
        this.type = type;
    }
    public List<String> getSub_tab_order(){
        return sub_tab_order;
    }
    public void setSub_tab_order(List<String>sub_tab_order){
        this.sub_tab_order = sub_tab_order;
    }
	public int getPick_color() {
		return pick_color;
	}

    public int getFlowEnable(){
        return enable_flow_info;
    }
    public void setFlowEnable(int enable_flow_info){
        this.enable_flow_info = enable_flow_info;
    }
    public int getFlowAfterNum(){
        return flow_info_num;
    }
    public void setFlowAfterNum(int flow_info_num){
        this.flow_info_num = flow_info_num;
    }
	/**
	 * Always false for a tab whose name matches one fixed string, ignoring case; otherwise returns
	 * the stored flag.
	 */
	public boolean real_time_request() {
		if("jd".equalsIgnoreCase(name))
			return false;
		return real_time_request;
	}

    public void setHeight(int height){
        this.height = height;
    }
	public int getHeight() {
		return height;
	}
    public int getTab_shape(){
        return tab_shape;
    }
    public int getPosition(){
        return mPosition;
    }
    public void setPosition(int position){
        mPosition = position;
    }
    /**
     * Fixed at TAB_TYPE_TAB here, whatever value the type field holds through setType.
     */
    public int getTabType(){
        return TAB_TYPE_TAB;
    }
    public boolean getPower_on_default(){
        return power_on_default;
    }
    public void setPower_on_default(boolean power_on_default){
        this.power_on_default = power_on_default;
    }
    public String getTab_note(){
        return tab_note;
    }

	public void setRow(int row) {
		this.row = row;
	}

	public void setColumn(int column) {
		this.column = column;
	}

	public void setBlocks(List<T> blocks) {
		this.blocks = blocks;
	}

	public int getColumn() {
		return column;
	}
	public int getGroupCount(){
		return mGroupList.size();
	}
	public List<GroupItems> getGroupList(){
		return mGroupList;
	}
	public void createGroupItems(){
		// Clearing first makes repeated calls rebuild the groups rather than append to them.
		mGroupList.clear();
		screenSize = new Point(1920,1080);
		// Sorting and numbering happen before grouping, so groups receive blocks in grid-index
		// order.
		calculateRank();
		// One group is always added, even when blocks is null or empty.
		GroupItems groupItem = new GroupItems(this.column);
		this.mGroupList.add(groupItem);
		if (blocks != null) {
			for (T block : blocks) {
				// Before the next block is added, a new group is opened if the current one reports
				// isAlignment() true.
				if(groupItem.isAlignment() ){
					groupItem = new GroupItems(column);
					this.mGroupList.add(groupItem);
				}
				// Block and group are linked both ways.
				block.setmGroupItem(groupItem);
				groupItem.AddItem(block);
				// Stops after the first block whose owning tab has layout type 1, so later blocks
				// are left without a group; getmTab() is set through setmTemplateBean.
				if(block.getmTab() != null && block.getmTab().getLayoutType() == 1)
					break;
			}
		}
		// calculate x and y of the grouped blocks
		TabBeanUtil.processGroupItemsGirdXY(this);
	}
	/**
	 * Converts the fraction from getBlockSize back to pixels. For example, height 700, row 2 and
	 * space[0] 0.01 on a 1920-wide screen give (700 + 19.2) / 2 = 359.6.
	 */
	public float getBlockSizeHOnScreen() {
		return getBlockSize()[0] * screenSize.x * 1f ;
	}

	public float getBlockSizeVOnScreen() {
		return getBlockSize()[1] * screenSize.y * 1f ;
	}

	/**
	 * space holds fractions of the screen size; a null array counts as no spacing.
	 */
	public float getSpaceHOnScreen() {
		return space != null ? space[0] * screenSize.x : 0;
	}

	public float getSpaceVOnScreen() {
		return space != null ? space[1] * screenSize.y : 0;
	}

	public int getStartY() {
		return startY;
	}

	public void setStartY(int startY) {
		this.startY = startY;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getOrder() {
		return order;
	}

	/**
	 * Every tab starts at the same fixed left padding.
	 */
	public int getStartX() {
		return LEFT_PADDING;
	}

	public int getId() {
		return tab_id;
	}
	public int getRow(){
		return row;
	}

	public void setId(int id) {
		this.tab_id = id;
	}

	public TabData getData() {
		return data;
	}

	public String getLayout_signature() {
		return layout_signature;
	}
	
	public void setLayout_signature(String signature) {
	     this.layout_signature = signature;
	}

	public float getMinGridXSize() {
		return minXSize;
	}
	
	public float getMinGridYSize() {
		return minYSize;
	}
	
	@Override
	public String toString() {
		return "TabBean: " + name + "[" + tab_id + "]";
	}
	
	/**
	 * Sorts blocks in place with RankComparator, then writes 1-based positions in that order, so
	 * the first block after sorting gets position 1.
	 */
	protected void calculateRank () {
		//排序
		
		Collections.sort(blocks, new RankComparator());
		
		
		//设置tab中每个方块的ranking,用于定位
		Log.v(TAG, "ranked   tabid:" + getId());
		int i = 1;
		for (BlockBean block : blocks) {
			block.setPosition(i);
			i++;
			Log.d(TAG, "ranked   beanid:" + block.getId() +
					" left:" + block.getRect()[0] + " top:" + block.getRect()[1]
					 + " index:" + block.getIndex(column)
					);
		}
	}
	
	/**
	 * Inner class, so it can read the enclosing tab's column when asking each block for its index;
	 * it orders blocks by ascending index.
	 */
	public class RankComparator implements Comparator<BlockBean> {
		@Override
		public int compare(BlockBean block1, BlockBean block2) {
			int index1 = block1.getIndex(column);
			int index2 = block2.getIndex(column);
			
			return index1 - index2;
		}
	}

	public int getTab_refresh() {
		return tab_refresh;
	}
	public void setTab_refresh(int tab_refresh) {
		this.tab_refresh = tab_refresh;
	}
	public List<T> getBlocks() {
		return blocks;
	}

	public void addBlockBean(T blockBean) {
		blocks.add(blockBean);
	}

	public float[] getSpace() {
		return space;
	}

	public void setSpace(float[] space) {
		this.space = space;
	}

	/**
	 * Computed on each call from height, row, space and screenSize, then divided back to a
	 * fraction of the screen. The array stored by setBlockSize is not read here; only check()
	 * tests it, for null.
	 */
	public float[] getBlockSize() {
        return new float[]{(height+getSpaceHOnScreen())*1.0f/(row)/screenSize.x,
                (height+getSpaceVOnScreen())*1.0f/(row)/screenSize.y };
	}

	public void setBlockSize(float[] block_size) {
		this.block_size = block_size;
	}
	public TemplateBean getmTemplateBean() {
		return mTemplateBean;
	}
	/**
	 * Besides storing the template, points every current block back to this tab; blocks added
	 * afterward are not linked.
	 */
	public void setmTemplateBean(TemplateBean mTemplate) {
		this.mTemplateBean = mTemplate;
		for (BlockBean block : blocks) {
			block.setmTab(this);
		}
	}
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return desc;
	}

	public void setDescription(String description) {
		this.desc = description;
	}

	public long getModifyTime() {
		return latest_time;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Compares only the modify times; any difference counts as a change.
	 */
	public boolean isChanged(TabBean base) {
		return !(base.getModifyTime() == this.getModifyTime());
	}
	
	/**
	 * Compares layout signatures ignoring case.
	 */
	public boolean isChangedBySignature(TabBean base) {
		return !(base.getLayout_signature().equalsIgnoreCase(this.getLayout_signature()));
	}


	public boolean isVisiable() {
		return display;
	}
	
	@Override
	public boolean check() {
		if (blocks != null) {
			for (BlockBean block : blocks) {
				if (!block.check()) {
					return false;
				}
			}
		}

		if (getId() == -1) {
			Log.d("cyber.TabBeancheck", "tabbean tabId is null");
			return false;
		}
		

		if (latest_time == -1) {
			Log.d("cyber.TabBeancheck", "tabbean lastest_time is null");
			return false;
		}
		

		if (getName() == null) {
			Log.d("cyber.TabBeancheck", "tabbean name is null");
			return false;
		}
		
		if (blocks != null && blocks.size() > 0) {
			if (this.getSpace() == null) {
				Log.d("cyber.TabBeancheck", "tabbean space is null");
				return false;
			}
		}
		if (blocks != null && blocks.size() > 0) {
			if (this.block_size == null) {
				Log.d("cyber.TabBeancheck", "tabbean blockSize is null");
				return false;
			}
		}
		if (blocks != null && blocks.size() > 0) {
			if (this.row < 0) {
				Log.d("cyber.TabBeancheck", "row is invalid, row:" + row);
				return false;
			}
		}
		if (blocks != null && blocks.size() > 0) {
			// For layout type 0, row must be one more than the largest block bottom-right row
			// index: if the largest rbY is 2, row must be 3. Other layout types skip this test and
			// the column test.
			int maxrow = 0;
			for (BlockBean block : blocks) {
				maxrow = Math.max(block.getBlockRect().rbY, maxrow);
			}
			if ( (this.row-1 != maxrow ) && ( this.getLayoutType() == 0 )) {
				Log.d("cyber.TabBeancheck", "row:"+this.row + " ,maxrow:" + maxrow
						+ "tabbean row is not equal to maxrow" );
						return false;
			}
		}
		if (blocks != null && blocks.size() > 0) {
			// Same rule on columns using rbX: a largest rbX of 3 requires column to be 4.
			int maxcolumn = 0;
			for (BlockBean block : blocks) {
				maxcolumn = Math.max(block.getBlockRect().rbX, maxcolumn);
			}
			if ((this.column-1 != maxcolumn ) && ( this.getLayoutType() == 0 )) {
				Log.d("cyber.TabBeancheck", "column:"+this.column + " ,maxcolumn:" + maxcolumn
						+ "tabbean column is not equal to maxcolumn" );
						return false;
			}
		}
		
		return true;
	}

	public void setVisiable(boolean visiable) {
		this.display = visiable;
	}
	
	@Override
	public String dumperrinfo() {
		return null;
	}
	
	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}
	

	/**
	 * Null when data is missing. Otherwise prefers data's description and falls back to the tab's
	 * own when that is null or empty.
	 */
	public String getStringDescription() {
		if (data == null) 
			return null;
		
		String desc = getData().getDescription();
		if (desc == null || desc.equals("")) {
			desc = getDescription();
		}
		return desc;
	}
	
	public BlockBean findBlockWithSignature(String signature) {
	    return null;
	}

	public int getLayoutType() {
		return layout_type;
	}

	/**
	 * Accepts only 0 to 3; any other value, such as 5 or -1, is stored as 0.
	 */
	public void setLayout_type(int layout_type) {
		if ((layout_type == 0 || layout_type == 1 ||
				layout_type == 2 || layout_type == 3) == true) {
			this.layout_type = layout_type;
		} else {
			this.layout_type = 0;
		}
	}
	
	/**
	 * True for layout types 2 and 3 only.
	 */
	public boolean isImmersionTab() {
		return (this.getLayoutType() == 2 || this.getLayoutType() == 3);
	}
}
