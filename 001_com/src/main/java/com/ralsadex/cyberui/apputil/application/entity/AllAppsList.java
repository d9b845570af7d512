/*
 * Keeps the in-memory list of launchable app entries in data, along with the added, removed and
 * modified lists that package add, remove and update calls append to. Package events query
 * PackageManager for the package's launcher activities and build an ApplicationInfo for each
 * activity that BlackList does not exclude. IconCache fills in each entry's title and icon, and
 * Glide preloads its icon. Sorting uses a sort type stored in SharedData: the code copies data
 * while holding its lock, sorts the copy with one of the static comparators, writes it back and
 * then calls AppObserverManager.notifySorted. Most compound reads and writes of data hold the
 * list's own monitor, which is the same lock the synchronized list uses internally.
 */
package com.ralsadex.cyberui.apputil.application.entity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralsadex.cyberui.apputil.application.AppObserverManager;
import com.ralsadex.cyberui.apputil.core.AppUtils;
import com.ralsadex.cyberui.apputil.core.data.entity.ApplicationInfo;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.PackageUtil;
import com.ralsadex.cyberui.middleware.util.SharedData;

import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AllAppsList implements Serializable {
  private static String TAG = "AllAppsList";
  /**
   * This value is only the initial capacity of added, not a limit on how many apps the list can
   * hold.
   */
  public static final int DEFAULT_APPLICATIONS_NUMBER = 99;
  private static final long serialVersionUID = -3601217219918244471L;
  /**
   * The collator uses the default locale, so the name comparator orders titles by locale rules
   * rather than by raw char codes.
   */
  private static final Collator sCollator = Collator.getInstance();

  /**
   * Sort type codes. setSortType accepts only values from SORT_TIME to SORT_NAME inclusive, which
   * is 1 to 3.
   */
  public static final int SORT_TIME = 1;
  public static final int SORT_FREQUENCY = 2;
  public static final int SORT_NAME = 3;

  public static final String PREF_NAME = "sortAppType_file";
  public static final String PREF_KEY = "sortAppType";

  /** The list off all apps. */
  public List<ApplicationInfo> data =
      Collections.synchronizedList(new ArrayList<ApplicationInfo>());

  /** The list off added apps. */
  public ArrayList<ApplicationInfo> added = new ArrayList<ApplicationInfo>(DEFAULT_APPLICATIONS_NUMBER);

  /** The list off removed apps. */
  public ArrayList<ApplicationInfo> removed = new ArrayList<ApplicationInfo>();

  /** The list off modified apps. */
  public ArrayList<ApplicationInfo> modified = new ArrayList<ApplicationInfo>();

  /** The list off recommend apps. */
  public ArrayList<ApplicationInfo> recommendApps = new ArrayList<>();

  /**
   * The constructor replaces this default with the persisted value.
   */
  public int sortType = AllAppsList.SORT_FREQUENCY;

  public AllAppsList(Context context) {
    Log.d(TAG, "iconCache...." + IconCache.instance());
    SharedData share = new SharedData(context, PREF_NAME);
    // If no value has been saved yet, SORT_FREQUENCY is used.
    sortType = share.readData(PREF_KEY, SORT_FREQUENCY);
  }

  /**
   * A type outside 1..3 is ignored without any message; for example, 0 or 4 leaves both sortType
   * and the stored preference unchanged.
   */
  public void setSortType(Context context, int type) {
    if (type <= SORT_NAME && type >= SORT_TIME) {
      sortType = type;
      SharedData share = new SharedData(context, PREF_NAME);
      share.saveData(PREF_KEY, sortType);
    }
  }

  public void resort(Context context) {
    resort(context, sortType);
  }

  /**
   * The type is persisted before the comparator is chosen. For an unknown type, setSortType
   * ignores it and the comparator stays null, so data is left as it is, but notifySorted still
   * fires.
   */
  public void resort(Context context, int type) {
    setSortType(context, type);
    Comparator<ApplicationInfo> comparator = null;
    switch (type) {
      case SORT_TIME: {
        // sort by Install Time
        comparator = APP_INSRALL_RECENT_TIME;
        break;
      }
      case SORT_FREQUENCY: {
        // The frequency comparator reads frequence and topPosition, so those fields must be
        // reloaded from preferences before the sort runs.
        freshFrequenceData(context);
        comparator = APP_Frequency_COMPARATOR;
        // sort by freq
        break;
      }
      case SORT_NAME: {
        // sort by name
        comparator = APP_NAME_COMPARATOR;
        break;
      }
    }
    if (comparator != null) {
      // Sorting a copy and writing it back inside one lock means readers that also lock data never
      // see a list that is cleared or only partly sorted.
      synchronized (data) {
        ArrayList<ApplicationInfo> tempData = new ArrayList<>(data);
        Collections.sort(tempData, comparator);
        data.clear();
        data.addAll(tempData);
      }
    }

    // This call runs even when no sort took place.
    AppObserverManager.getInstance().notifySorted();
  }

  /**
   * Moves the given app to the front of the list.
   */
  public List<ApplicationInfo> changResort(ApplicationInfo info) {
    data.remove(info);
    data.add(0, info);
    return data;
  }

  /**
   * Orders by collated title. Two entries with equal titles fall back to componentName order, so
   * only entries with the same component compare as 0.
   */
  public static final Comparator<ApplicationInfo> APP_NAME_COMPARATOR =
      new Comparator<ApplicationInfo>() {
        public final int compare(ApplicationInfo a, ApplicationInfo b) {
          int result = sCollator.compare(a.title.toString(), b.title.toString());
          if (result == 0) {
            result = a.componentName.compareTo(b.componentName);
          }
          return result;
        }
      };

  /**
   * Sorts in descending firstInstallTime, the same order as APP_INSRALL_RECENT_TIME. For example,
   * times 100 and 200 give 200 first.
   */
  public static final Comparator<ApplicationInfo> APP_INSTALL_TIME_COMPARATOR =
      new Comparator<ApplicationInfo>() {
        public final int compare(ApplicationInfo a, ApplicationInfo b) {
          long result = a.firstInstallTime;
          if (result < b.firstInstallTime) {
            return 1;
          } else if (result > b.firstInstallTime) {
            return -1;
          } else {
            return 0;
          }
        }
      };

  public static final Comparator<ApplicationInfo> APP_INSRALL_RECENT_TIME =
      new Comparator<ApplicationInfo>() {
        public final int compare(ApplicationInfo a, ApplicationInfo b) {
          long result = a.firstInstallTime;
          if (result > b.firstInstallTime) {
            return -1;
          } else if (result < b.firstInstallTime) {
            return 1;
          } else {
            return 0;
          }
        }
      };

  /**
   * When both topPosition values are 0, the higher frequence comes first. Otherwise only
   * topPosition decides, in descending order. For example, top 0 against top 5 puts the second
   * entry first. Top 3 with freq 1 against top 3 with freq 10 returns 0, because frequency is not
   * consulted.
   */
  public static final Comparator<ApplicationInfo> APP_Frequency_COMPARATOR =
      new Comparator<ApplicationInfo>() {
        public final int compare(ApplicationInfo a, ApplicationInfo b) {
          if (a.topPosition == 0 && b.topPosition == 0) {
            return Long.compare(b.frequence, a.frequence);
          } else {
            return Long.compare(b.topPosition, a.topPosition);
          }
        }
      };

  /**
   * Higher topWeight comes first, and ties go to the more recent firstInstallTime.
   */
  public static final Comparator<ApplicationInfo> APP_INSTALL_AND_TOP_WEIGHT =
      new Comparator<ApplicationInfo>() {
        public final int compare(ApplicationInfo a, ApplicationInfo b) {
          if (a.topWeight > b.topWeight) {
            return -1;
          } else if (a.topWeight < b.topWeight) {
            return 1;
          } else {
            long result = a.firstInstallTime;
            if (result > b.firstInstallTime) {
              return -1;
            } else if (result < b.firstInstallTime) {
              return 1;
            } else {
              return 0;
            }
          }
        }
      };

  /**
   * Keys in order: higher topPosition, then non-system before system apps, then higher topWeight,
   * then newer firstInstallTime. Only when all four match does it return 0.
   */
  public static final Comparator<ApplicationInfo> APP_ALL_PROP_COMPARATOR =
      new Comparator<ApplicationInfo>() {
        public int compare(ApplicationInfo a, ApplicationInfo b) {
          if (a.topPosition > b.topPosition) {
            return -1;
          } else if (a.topPosition < b.topPosition) {
            return 1;
          } else {
            if (!a.isSystemApp() && b.isSystemApp()) {
              return -1;
            } else if (a.isSystemApp() && !b.isSystemApp()) {
              return 1;
            } else {
              if (a.topWeight < b.topWeight) {
                return 1;
              } else if (a.topWeight > b.topWeight) {
                return -1;
              } else {
                long result = a.firstInstallTime;
                if (result > b.firstInstallTime) {
                  return -1;
                } else if (result < b.firstInstallTime) {
                  return 1;
                } else {
                  return 0;
                }
              }
            }
          }
        }
      };

  /**
   * Duplicates are detected by componentName with a linear scan. A component that is already
   * present is neither added again nor recorded in added.
   */
  public void add(ApplicationInfo info) {
    synchronized (data) {
      if (findActivityWithApplicationInfo(data, info.componentName)) {
        return;
      }
      Logger.d(TAG, "-->  add " + info);
      data.add(info);
      added.add(info);
    }
  }

  /**
   * Creates no entries. It only sets type 1 on every existing entry of the game's package, which
   * is the value getList filters on.
   */
  public void add(MyGameBean gameBean) {
    synchronized (data) {
      List<ApplicationInfo> gamesList = findAppByPackageName(data, gameBean.getPackageName());
      for (ApplicationInfo info : gamesList) {
        // modify it type when game install or uninstall
        info.type = 1;
      }
    }
  }

  /**
   * Flags the exact package and class as recommended, so getList with isHide false leaves it out.
   * Nothing happens if the component is not in data.
   */
  public void add(RecommendApp recommendApp) {
    ApplicationInfo info =
        findApplicationInfoLocked(recommendApp.packageName, recommendApp.className);
    if (info != null) {
      info.isRecommend = true;
    }
  }

  /**
   * clear all list.
   */
  public void clear() {
    // recommendApps is not cleared here.
    data.clear();
    added.clear();
    removed.clear();
    modified.clear();
  }

  public int size() {
    return data.size();
  }

  public ApplicationInfo get(int index) {
    return data.get(index);
  }

  /**
   * Passing the current size as the limit means the only constraint is the filter on type and
   * recommendation.
   */
  public List<ApplicationInfo> getList(int currentType, boolean isHide) {
    return getList(currentType, isHide, data.size());
  }

  /**
   * Keeps entries whose type equals currentType. Recommended entries are included only when isHide
   * is true. The size check runs after each element, so maxNum 2 stops the scan at the second
   * match. A maxNum of 0 or less returns an empty list without taking the lock. The returned list
   * is new, but its elements are the shared entries.
   */
  public List<ApplicationInfo> getList(int currentType, boolean isHide, int maxNum) {
    Log.d(TAG, "getList type: " + currentType + ", rec: " + isHide);
    List<ApplicationInfo> appList = new ArrayList<>();
    Log.d("appcoutn", "datasize:" + data.size() + ",,count:" + maxNum);
    if (maxNum <= 0) {
      return appList;
    }
    synchronized (data) {
      for (ApplicationInfo info : data) {
        if (info.type == currentType) {
          if (isHide) {
            appList.add(info);
          } else {
            if (info.isRecommend == false) {
              appList.add(info);
            }
          }
        }
        if (appList.size() >= maxNum) {
          break;
        }
      }
    }
    return appList;
  }

  /**
   * add package
   */
  public void addPackage(Context context, String packageName) {
    Log.d(TAG, "addPackage: " + packageName);
    List<ResolveInfo> matches = findActivitiesForPackage(context, packageName);

    if (matches.size() > 0) {
      for (ResolveInfo info : matches) {
        if (!BlackList.getIntance().contains(packageName, info.activityInfo.name)) {
          Log.d(TAG, "add: " + info);
          ApplicationInfo application =
              new ApplicationInfo(context.getPackageManager(), info, null);
          long[] appSize =
              PackageUtil.getApplicationSize(context, context.getPackageManager(), packageName);
          // getApplicationSize returns an array whose first two values are summed to give the
          // stored package size.
          long packageSize = appSize[0] + appSize[1];
          application.mPackageSize = packageSize;
          // preload icon resource.
          try {
            // The icon is preloaded with both caches bypassed. Any exception is swallowed so that
            // a failed preload does not stop the entry from being added.
            Glide.with(context)
                .load(application)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .priority(Priority.HIGH)
                .preload();
          } catch (Exception e) {

          }
          add(application);
          // The title and icon are filled in after the entry is already in data.
          IconCache.instance().getTitleAndIcon(application, info, null);
        }
      }
    }
    Log.d(
        TAG,
        "addPackage packageName isGameApp == "
            + GameAppManager.getInstance().isGameApp(context, packageName));
    Log.d(TAG, "addPackage packageName == " + packageName);
    if (GameAppManager.getInstance().isGameApp(context, packageName)) {
      synchronized (data) {
        List<ApplicationInfo> gamesList = findAppByPackageName(data, packageName);
        for (ApplicationInfo info : gamesList) {
          // modify it type when game install or uninstall
          info.type = 1;
        }
      }
    }
  }

  /**
   * The loop runs backwards so that removing by index does not skip the next element. Entries
   * without an intent component are passed over, and TextUtils.equals also tolerates a null
   * packageName. IconCache is not touched here, unlike in updatePackage.
   */
  public void removePackage(String packageName) {
    final List<ApplicationInfo> data = this.data;
    synchronized (data) {
      for (int i = data.size() - 1; i >= 0; --i) {
        ApplicationInfo info = data.get(i);
        if (info.intent != null && info.intent.getComponent() != null) {
          final String pn = info.intent.getComponent().getPackageName();
          if (TextUtils.equals(packageName, pn)) {
            removed.add(info);
            data.remove(i);
          }
        }
      }
    }
  }

  /**
   * update package
   */
  public void updatePackage(Context context, String packageName) {
    List<ResolveInfo> matches = findActivitiesForPackage(context, packageName);

    if (matches.size() > 0) {
      synchronized (data) {
        for (int i = data.size() - 1; i >= 0; --i) {
          ApplicationInfo applicationInfo = data.get(i);
          // This relies on every entry having an intent with a component; an entry without one
          // would throw here.
          ComponentName component = applicationInfo.intent.getComponent();
          if (packageName.equals(component.getPackageName())) {
            if (!findActivity(matches, component)) {
              removed.add(applicationInfo);
              IconCache.instance().remove(component);
              data.remove(i);
            }
          }
        }
      }
      final int N = matches.size();
      // This loop runs outside the data lock, while findApplicationInfoLocked and add each take
      // the lock on their own.
      for (int i = 0; i < N; i++) {
        ResolveInfo info = matches.get(i);
        ApplicationInfo applicationInfo =
            findApplicationInfoLocked(
                info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
        if (applicationInfo == null) {
          if (!BlackList.getIntance().contains(packageName, info.activityInfo.name)) {
            applicationInfo = new ApplicationInfo(context.getPackageManager(), info, null);
            final long[] appSize =
                PackageUtil.getApplicationSize(context, context.getPackageManager(), packageName);
            final long packageSize = appSize[0] + appSize[1];
            applicationInfo.mPackageSize = packageSize;
            add(applicationInfo);
            IconCache.instance().getTitleAndIcon(applicationInfo, info, null);
          }
        } else {
          IconCache.instance().remove(applicationInfo.componentName);
          IconCache.instance().getTitleAndIcon(applicationInfo, info, null);
          modified.add(applicationInfo);
        }
      }
    } else {
      synchronized (data) {
        for (int i = data.size() - 1; i >= 0; --i) {
          ApplicationInfo applicationInfo = data.get(i);
          ComponentName component = applicationInfo.intent.getComponent();
          if (packageName.equals(component.getPackageName())) {
            removed.add(applicationInfo);
            IconCache.instance().remove(component);
            data.remove(i);
          }
        }
      }
    }
  }

  /**
   * Runs only while the package still resolves. It sets isUpgrading on each of the package's
   * entries and appends each one to modified, so repeated calls can list the same entry more than
   * once.
   */
  public void updateUpgradeStatus(Context context, String packageName, boolean isUpgrading) {
    List<ResolveInfo> matches = findActivitiesForPackage(context, packageName);
    Log.d(TAG, "matches.size():" + matches.size());
    if (matches.size() > 0) {
      synchronized (data) {
        for (int i = data.size() - 1; i >= 0; --i) {
          ApplicationInfo applicationInfo = data.get(i);
          ComponentName component = applicationInfo.intent.getComponent();
          if (packageName.equals(component.getPackageName())) {
            data.get(i).isUpgrading = isUpgrading;
            modified.add(data.get(i));
          }
        }
      }
    }
  }

  /**
   * Queries ACTION_MAIN with CATEGORY_LAUNCHER, limited to one package. A null result becomes an
   * empty list, so callers can safely call size().
   */
  public static List<ResolveInfo> findActivitiesForPackage(Context context, String packageName) {
    final PackageManager packageManager = context.getPackageManager();
    final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
    mainIntent.setPackage(packageName);
    final List<ResolveInfo> apps = packageManager.queryIntentActivities(mainIntent, 0);
    return apps != null ? apps : new ArrayList<ResolveInfo>();
  }

  /**
   * Only class names are compared, because the matches list it receives is already limited to one
   * package.
   */
  private static boolean findActivity(List<ResolveInfo> apps, ComponentName component) {
    final String className = component.getClassName();
    for (ResolveInfo info : apps) {
      final ActivityInfo activityInfo = info.activityInfo;
      if (activityInfo.name.equals(className)) {
        return true;
      }
    }
    return false;
  }

  private static boolean findActivityWithApplicationInfo(
      List<ApplicationInfo> list, ComponentName component) {
    final int N = list.size();
    for (int i = 0; i < N; ++i) {
      ApplicationInfo appName = list.get(i);
      if (appName.componentName.equals(component)) {
        Log.d(TAG, "info.componentName: " + appName.componentName);
        return true;
      }
    }
    return false;
  }

  /**
   * Collects every entry whose componentName belongs to the given package name, which the
   * parameter called components holds.
   */
  private static List<ApplicationInfo> findAppByPackageName(
      List<ApplicationInfo> list, String components) {

    List<ApplicationInfo> gamesList = new ArrayList<>();
    for (ApplicationInfo appName : list) {
      if (components.equals(appName.componentName.getPackageName())) {
        gamesList.add(appName);
      }
    }
    return gamesList;
  }

  /**
   * Returns the first entry of the package in the current list order, or null. It matches on the
   * intent's component rather than on the componentName field.
   */
  public ApplicationInfo findAppByPackageName(String packageName) {
    ApplicationInfo findInfo = null;
    List<ApplicationInfo> list = data;
    for (ApplicationInfo app : list) {
      final ComponentName component = app.intent.getComponent();
      if (packageName.equals(component.getPackageName())) {
        findInfo = app;
        break;
      }
    }
    return findInfo;
  }

  /**
   * Matches package and class exactly while holding the data lock itself, and returns null when
   * nothing matches.
   */
  private ApplicationInfo findApplicationInfoLocked(String packageName, String className) {
    synchronized (data) {
      for (ApplicationInfo info : data) {
        final ComponentName component = info.intent.getComponent();
        if (packageName.equals(component.getPackageName())
            && className.equals(component.getClassName())) {
          return info;
        }
      }
    }
    return null;
  }

  /**
   * Resolves an explicit intent for the class and builds an entry from the first match, without
   * adding it to data. Returns null when nothing resolves.
   */
  public ApplicationInfo creatApplication(Context context, String packageName, String className) {
    Intent i = new Intent();
    i.setClassName(packageName, className);
    List<ResolveInfo> matches = context.getPackageManager().queryIntentActivities(i, 0);
    if (matches != null && matches.size() > 0) {
      ApplicationInfo application =
          new ApplicationInfo(context.getPackageManager(), matches.get(0), null);
      IconCache.instance().getTitleAndIcon(application, matches.get(0), null);
      return application;
    }
    return null;
  }

  /**
   * Logs each entry's type, recommendation flag and component, separated by tabs.
   */
  public void dump() {
    Log.d("cyber.apps", "All Apps");
    for (ApplicationInfo info : data) {
      Log.d(
          "cyber.apps",
          String.format("\t%d\t%b\t%s", info.type, info.isRecommend, info.componentName));
    }
  }

  /**
   * Reads frequency and top data for all apps while holding the data lock.
   */
  public void freshFrequenceData(Context context) {
    synchronized (data) {
      for (int i = 0; i < data.size(); i++) {
        data.get(i).frequence =
            AppUtils.getShareFrequency(context)
                .readData(data.get(i).componentName.getPackageName(), 0);
        data.get(i).topPosition =
            AppUtils.getShareTop(context)
                .readData(
                    data.get(i).componentName.getPackageName()
                        + "/"
                        + data.get(i).componentName.getClassName(),
                    0L);
        data.get(i).topWeight =
            AppUtils.getShareTopWeight(context)
                .readData(data.get(i).componentName.getPackageName(), 0L);
        Logger.v(TAG, i + " topPosition:" + data.get(i).topPosition + " " + data.get(i).componentName);
      }
    }
  }
}
