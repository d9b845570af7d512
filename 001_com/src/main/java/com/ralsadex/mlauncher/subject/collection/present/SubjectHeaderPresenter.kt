/*
 * Binds a section header. The title TextView shows the SubjectHeader's title, and any other item
 * clears the title and hides it with GONE so it takes no space.
 */
package com.ralsadex.mlauncher.subject.collection.present

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.ralsadex.mlauncher.subject.R
import com.ralsadex.mlauncher.subject.bean.SubjectHeader

class SubjectHeaderPresenter : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup)
            : ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.ml_subject_collection_head_item, parent, false)
        // Uses the base ViewHolder, so the title view is looked up again on each bind.
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        val titleView = viewHolder.view.findViewById<TextView>(R.id.tv_title)
        if(titleView!=null){
            val data = item as? SubjectHeader
            if(data!=null){
                titleView.text = data.title
                titleView.visibility = View.VISIBLE
            }else{
                titleView.text = null
                titleView.visibility = View.GONE
            }
        }
        // The color is applied on every bind, whatever the item, so recycled header views keep the
        // same color.
        titleView?.setTextColor(
            viewHolder.view.context.getColor(R.color.ml_subject_head_text_color)
        )
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
    }
}
