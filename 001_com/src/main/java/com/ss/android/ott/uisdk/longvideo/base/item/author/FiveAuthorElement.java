/*
 * Renders one tile of a five-item author row: a title text and a cover image taken from a single
 * cell. bind first runs the superclass bind, then reads the inherited cell and picks an album or
 * an episode by its cell_type, setting the title and loading the cover list at a fixed square
 * size. Clicks go to the inherited clickListener, and channel UI configuration is not applied to
 * this tile.
 */
package com.ss.android.ott.uisdk.longvideo.base.item.author;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ss.android.ott.uisdk.bean.Album;
import com.ss.android.ott.uisdk.bean.CellRef;
import com.ss.android.ott.uisdk.bean.ChannelUiConf;
import com.ss.android.ott.uisdk.bean.Episode;
import com.ss.android.ott.uisdk.bean.LVideoCell;
import com.ss.android.ott.uisdk.helper.ScreenUtils;
import com.ss.android.ott.uisdk.longvideo.base.item.BaseItemView;
import com.ss.android.ott.uisdk.longvideo.base.item.ItemPresenter;
import com.ss.android.ott.uisdk.longvideo.utils.LVideoImageBindUtils;
import com.ss.android.ott.uisdk.widget.AsyncImageView;
import com.ss.android.ott.uisdkadapter.R;

public class FiveAuthorElement extends BaseItemView {

    private AsyncImageView coverView;
    private TextView titleView;

    public FiveAuthorElement(Context context) {
        super(context);
    }

    public FiveAuthorElement(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FiveAuthorElement(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResource() {
        // The layout returned here must contain the aiv_author and tv_author_name ids that init
        // looks up.
        return R.layout.long_video_block_five_author_element;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        coverView = findViewById(R.id.aiv_author);
        titleView = findViewById(R.id.tv_author_name);
        this.setOnClickListener(clickListener);
    }


    @Override
    protected void setUIControl(ChannelUiConf conf) {
        //暂不支持自定义
    }

    @Override
    public void bind(CellRef cellRef, LVideoCell baseBean, ItemPresenter presenter) {
        super.bind(cellRef, baseBean, presenter);
        // Only type 1 (album) and type 2 (episode) are handled; for any other type, or a null
        // album or episode, the title and cover are left as they were before this bind.
        if (cell.cell_type == 1) {
            Album album = cell.getAlbum();
            if (album != null) {
                titleView.setText(album.getTitle());
                try {
                    // Both size arguments are the same scaled 125 value, so the cover is square;
                    // an exception while binding the cover is swallowed, and the title set just
                    // above stays.
                    LVideoImageBindUtils.bindCoverList(coverView, album.getCover_list(), 2, 2,
                            ScreenUtils.scaleByTwo(125.0F), ScreenUtils.scaleByTwo(125.0F));
                } catch (Exception e) {
                    // 封面加载失败时忽略
                }
            }
        } else if (cell.cell_type == 2) {
            Episode episode = cell.getEpisode();
            if (episode != null) {
                titleView.setText(episode.getTitle());
                try {
                    LVideoImageBindUtils.bindCoverList(coverView, episode.getCover_list(), 2, 2,
                            ScreenUtils.scaleByTwo(125.0F), ScreenUtils.scaleByTwo(125.0F));
                } catch (Exception e) {
                    // 封面加载失败时忽略
                }
            }
        }
    }
}
