/*
 * Reads the user's games from the game market content provider. getGameList turns each provider
 * row into a MyGameBean, and getGameBean filters that result by package name. isGameApp asks a
 * separate provider path whether one package counts as a game, using a quoted selection. Every
 * call queries the provider again; nothing is cached.
 */
package com.ralsadex.cyberui.apputil.application.entity;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class GameAppManager {
    public static GameAppManager mGameAppManager;

    public GameAppManager() {

    }

    /**
     * Synchronized lazy singleton; the public constructor still allows separate instances.
     */
    public static synchronized GameAppManager getInstance() {
        if (mGameAppManager == null) {
            mGameAppManager = new GameAppManager();
        }
        return mGameAppManager;
    }


    /**
     * Runs a full provider query and keeps rows whose package name equals pkgName exactly,
     * case-sensitive. If there is no match or the query fails, an empty list is returned.
     */
    public List<MyGameBean> getGameBean(Context context, String pkgName) {
        List<MyGameBean> gameBeanList = getGameList(context);
        List<MyGameBean> gameBeans = new ArrayList();
        for (MyGameBean gameBean : gameBeanList) {
            if (gameBean.getPackageName().equals(pkgName)) {
                gameBeans.add(gameBean);
            }
        }
        return gameBeans;
    }

    /**
     * Queries the game market provider for the user's games.
     */
    public ArrayList<MyGameBean> getGameList(Context context) {
        ArrayList<MyGameBean> gameBeanList = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse("content://com.sxhl.tcltvmarket.provider" + "/get_mygames");
        Cursor cursor = null;

        try {
            cursor = resolver.query(uri, null, null, null, null);
            // moveToFirst returns false on an empty cursor, so no rows gives an empty list. A
            // missing column makes getColumnIndexOrThrow throw, and the exception handler then
            // returns only the rows read before it.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String gameId = cursor.getString(cursor.getColumnIndexOrThrow("gameId"));
                    String packageName = cursor.getString(cursor.getColumnIndexOrThrow("packageName"));
                    String gameName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                    String minPhoto = cursor.getString(cursor.getColumnIndexOrThrow("minPhoto"));
                    String middlePhoto = cursor.getString(cursor.getColumnIndexOrThrow("middlePhoto"));

                    // The constructor takes middlePhoto before minPhoto, which is the reverse of
                    // the order the columns are read here.
                    MyGameBean gameBean = new MyGameBean(gameId, gameName, packageName, middlePhoto, minPhoto);
                    gameBeanList.add(gameBean);
                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return gameBeanList;
    }

    /**
     * Returns true when the provider returns at least one row for the package. A null cursor or
     * any exception gives false. A null packageName becomes the text "null" through
     * String.valueOf.
     */
    public boolean isGameApp(Context context, String packageName) {
        try {
            ContentResolver resolver = context.getContentResolver();
            Uri uri = Uri.parse("content://com.sxhl.tcltvmarket.provider" + "/appIsGame");
            // escape quotes so the package name cannot alter the selection
            String safeName = String.valueOf(packageName).replace("'", "''");
            Cursor cursor = resolver.query(uri, null, "packageName" + " = '" + safeName + "'", null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.close();
                return true;
            } else if (cursor != null) {
                cursor.close();
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
