/*
 * Keeps a stack of activities, top at index 0, and a list of observers that receive lifecycle and
 * focus events. Both lists hold weak references, so neither keeps an activity or observer alive;
 * collected entries stay in the lists and are skipped. The lists are created on first add, so
 * every reader checks them for null first.
 */
package com.ralsadex.cyberui.middleware.activitystack;

import android.app.Activity;

import com.ralsadex.cyberui.middleware.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EventDispatcher {
    private String TAG = EventDispatcher.class.getSimpleName();
    private List<WeakReference<IActivityEventObsever>> mObservers;
    /**
     * Index 0 is the most recent or most recently started activity.
     */
    private List<WeakReference<Activity>> mWeakActivitys;

    /**
     * Guards adding and removing observers, and the copy of them that each dispatch walks. The
     * stack is not locked and expects single-thread use.
     */
    private Object lock = new Object();
    public void addObsever(IActivityEventObsever obsever){
        if(obsever!=null){
           synchronized (lock) {
             if (mObservers == null) {
                 mObservers = new ArrayList<>();
             }
             mObservers.add(new WeakReference<IActivityEventObsever>(obsever));
           }
        }
    }

    public void removeObsever(IActivityEventObsever obsever){
        if(obsever!=null && mObservers!=null){
            synchronized (lock){
                for(int i=0;i<mObservers.size();i++){
                    // Only the first entry holding this observer is removed, so an observer added
                    // twice stays once.
                    if(mObservers.get(i)!=null && mObservers.get(i).get()!=null && mObservers.get(i).get() == obsever){
                        mObservers.remove(i);
                        break;
                    }
                }
            }
        }
    }

    protected void pushStack(Activity activity){
        if(activity==null){
            return;
        }
        if(mWeakActivitys==null){
            mWeakActivitys = new ArrayList<>();
        }
        // New activities go in at index 0, becoming the top.
        mWeakActivitys.add(0,new WeakReference<>(activity));
    }

    protected void popStack(Activity activity){
        Logger.v(TAG,"popStack step1 "+activity);
        if(mWeakActivitys!=null){
            for(int i=0;i<mWeakActivitys.size();i++){
                // Entries whose activity was collected never match and stay in the list; if the
                // activity is not found, nothing changes.
                if(mWeakActivitys.get(i)!=null && mWeakActivitys.get(i).get()!=null && mWeakActivitys.get(i).get() == activity){
                    Logger.v(TAG,"popStack step2 "+activity);
                    mWeakActivitys.remove(i);
                    break;
                }
            }
        }
    }

    protected void clearStack(){
        Logger.v(TAG,"clearStack step1 ");
        if(mWeakActivitys!=null){
            Iterator<WeakReference<Activity>> iterator =mWeakActivitys.iterator();

            while (iterator.hasNext()){
                WeakReference<Activity> temp =iterator.next();
                if(temp!=null && temp.get()!=null ){
                    Logger.v(TAG,"clearStack step2 mWeakActivitys.get(i).get() "+temp.get());
                   // finish is called for each live activity, and every entry, including collected
                   // ones, is removed, so a later popStack for a finished activity matches
                   // nothing.
                   temp.get().finish();
                }
                iterator.remove();
            }
        }
    }

    /**
     * Moves the activity's entry to index 0: if it is already there or not in the stack, nothing
     * changes. Example: stack [A, B, C] with C started becomes [C, A, B].
     */
    protected void riseOrder(Activity activity){
        Logger.v(TAG,"riseOrder step1 "+activity);

        if(null==activity||mWeakActivitys==null){
            return;
        }
            WeakReference<Activity> tempActivity =null;
            for (int i = 0; i < mWeakActivitys.size(); i++) {
                if (mWeakActivitys.get(i) != null && mWeakActivitys.get(i).get() == activity) {
                    if(i==0){
                        Logger.v(TAG,"riseOrder step21 "+activity);
                        break;
                    }
                    tempActivity =mWeakActivitys.remove(i);
                    break;
                }
            }
            if(null!=tempActivity){
                Logger.v(TAG,"riseOrder step22 "+activity);
                mWeakActivitys.add(0,tempActivity);
            }
    }

    protected void dispatch(Activity activity, ActivityEvent event) {
        Logger.v(TAG,"dispatch step1 "+activity+",event:"+event.name());
        if(mObservers!=null){
            // Walks a copy of the observers, so an observer added or removed during a callback or
            // from another thread does not disturb this loop.
            for(WeakReference<IActivityEventObsever> temp :observers()){
                if(temp!=null && temp.get()!=null){
                    temp.get().onEvent(activity, event);
                }
            }
        }
    }
    protected void onWindowFocusChanged(Activity activity,boolean hashFocus){
        Logger.v(TAG,"onWindowFocusChanged step1 "+activity+",hasFocus:"+hashFocus);
        if(mObservers!=null){
            for(WeakReference<IActivityEventObsever> temp :observers()){
                if(temp!=null&& temp.get()!=null){
                    temp.get().onWindowFocusChanged(activity,hashFocus);
                }
            }
        }
    }

    /**
     * The observers at this moment: the home's model adds its observer from its loader thread,
     * which may happen while the main thread dispatches.
     */
    private List<WeakReference<IActivityEventObsever>> observers() {
        synchronized (lock) {
            return new ArrayList<>(mObservers);
        }
    }
    protected Activity getTopActivty(){
        // Returns the referent at index 0, which can be null if that activity was collected even
        // while lower entries are still live.
        if(mWeakActivitys==null || mWeakActivitys.isEmpty()){
            return null;
        }
        return  mWeakActivitys.get(0).get();
    }
}
