/*
 * Launches a subject page from a block action. The constructor reads the subject id from the
 * action string, and the block id, tab id, template id and tab note from the action's block bean.
 * It also takes the topic style from the intent extras built by the parent class. onClick bundles
 * these with the subject name and the inherited fromParams into a SubjectStartInfo, then passes it
 * to the ISubjectApi obtained through CA.of.
 */
package com.ralsadex.cyberui.apputil.core.data.action;

import android.content.Context;
import android.util.Log;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.subject.ISubjectApi;
import com.ralsadex.cyberui.subject.SubjectStartInfo;
import com.ralsadex.cyberui.templatedata.templatebean.BlockActionBean;

public class SubjectBlockResourceAction extends AppBlockResourceAction
{
    private static final String TAG = "subject.action.";

    /**
     * Defaults to 0 and is replaced only when the parent intent carries extras.
     */
    int topicStyle = 0;

    String mSubjectName;

    int id;

    // 推荐位blockId
    int blockId;

    // 推荐位tabId
    int tabId;

    // 推荐位模板编号
    int templateId;

    String tabNote;

    public SubjectBlockResourceAction(Context context, BlockActionBean actionBean, String subject)
    {
        super(context, actionBean, subject);
        mSubjectName = subject;
        Log.v(TAG, "actionBean:" + actionBean);

        if (actionBean != null)
        {
            // The action string must be a decimal integer; parseInt sits outside the try, so any
            // other text throws NumberFormatException out of the constructor.
            id = Integer.parseInt(actionBean.getAction());
            if (actionBean.getResource() != null)
            {
                if (actionBean.getResource().getBlockBean() != null)
                {
                    // One try covers all four reads, so a null tab or page bean stops at that
                    // step: fields read earlier keep their values and the rest stay 0 or null.
                    try
                    {
                        blockId = actionBean.getResource().getBlockBean().getId();
                        tabId = actionBean.getResource().getBlockBean().getmTab().getId();
                        templateId = actionBean.getResource().getBlockBean().getPageBean().getmTemplateID();
                        tabNote = actionBean.getResource().getBlockBean().getPageBean().getTabNote();
                    }
                    catch (Exception e)
                    {
                        Log.d(TAG, "obtain blockId/tabId/templateId fail.");
                        e.printStackTrace();
                    }


                }
                else
                {
                    Log.v(TAG, "action resource block null");

                }
            }
            else
            {
                Log.v(TAG, "action resource null");
            }
        }
        Log.d(TAG, blockId + "/" + tabId + "/" + templateId + "/" + mSubjectName);
        // getIntent comes from the parent class; "topic_style" yields 0 when the key is missing.
        if (getIntent().getExtras() != null)
        {
            topicStyle = (getIntent().getExtras().getInt("topic_style"));
        }
        Log.d(TAG, "create topic action: " + id + ", " + topicStyle);
    }

    @Override
    public boolean onClick(String from)
    {
        // The ids are still 0 here when the constructor could not read them, and they are passed
        // on as such.
        SubjectStartInfo subjectStartInfo = new SubjectStartInfo(id, templateId, blockId, tabId, topicStyle,
                tabNote, mSubjectName, fromParams);
        Log.v(TAG, "onclick subjectStartInfo:" + subjectStartInfo);
        CA.of(ISubjectApi.class)
                .startSubject(mContext, subjectStartInfo);
        // Reports the click as handled in every case, whatever startSubject does.
        return true;
    }

}
