/*
 * Recognizes hidden remote-key sequences and opens diagnostic dialogs when one is completed.
 * Key-down codes passed to dispatchKeyEvent go to every registered SecretKey, and each one tracks
 * its own progress through its sequence and calls its listener when the final key matches.
 * addMenuInfoSecretKey registers three sequences. Two of them open the editable base-info dialog
 * built by showBaseInfo, and the third shows platform values plus the contents of an error file.
 * The base-info dialog reads and writes persistent system properties for client type and dnum,
 * sends a refresh broadcast, and toggles Logger settings, with one shared focus listener colouring
 * its controls.
 */
package com.ralsadex.cyberui.status.controlpanel.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.tclwidget.TCLAlertDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.main.MainApi;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.MSystemProperties;
import com.ralsadex.cyberui.status.R;
import com.ralsadex.uicompat.TCLDialog;
import com.ralsadex.uicompat.TCLTextView;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

public class SecretKeyManager {

    /**
     * Registered sequences in insertion order. Nothing removes entries, so calling
     * addMenuInfoSecretKey twice registers each sequence twice and both copies fire.
     */
    private List<SecretKey> mKeys;
    /**
     * Used both to build the dialogs and to send the refresh broadcast. showBaseInfo tolerates it
     * being null only for the label strings; the dialog builder still needs it.
     */
    private Context mContext;

    /**
     * Shared by every control in the base-info dialog. The listed action buttons turn red when
     * focused and black when not. Any other view, in practice the two edit fields, gets the
     * bordered drawable on focus and plain white otherwise, so a remote user can see which control
     * is selected.
     */
    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                if(view.getId() == R.id.clearbtn || view.getId() == R.id.okbtn || view.getId() == R.id.backbtn
                    || view.getId() == R.id.updatebtn || view.getId() == R.id.open_log
                    || view.getId() == R.id.open_sdk_log || view.getId() == R.id.open_traces || view.getId() == R.id.switch_log_level) {
                    view.setBackgroundColor(Color.RED);
                } else {
                    view.setBackgroundResource(R.drawable.textview_border);
                }
            } else {
                if (view.getId() == R.id.clearbtn || view.getId() == R.id.okbtn || view.getId() == R.id.backbtn
                        || view.getId() == R.id.updatebtn || view.getId() == R.id.open_log
                        || view.getId() == R.id.open_sdk_log || view.getId() == R.id.open_traces || view.getId() == R.id.switch_log_level) {
                    view.setBackgroundColor(Color.BLACK);
                } else {
                    view.setBackgroundColor(Color.WHITE);
                }
            }
        }
    };

    public SecretKeyManager(Context context){
        mContext = context;
        mKeys = new ArrayList<SecretKey>();
    }


    /**
     * Only ACTION_DOWN events are counted, so a press followed by its release advances a sequence
     * once. Auto-repeat downs from a held key are also ACTION_DOWN and each counts as a separate
     * press. Every registered key sees every code, so sequences that share a prefix, such as
     * 1,9,4,9 and 1,9,5,0, advance in parallel.
     */
    public void dispatchKeyEvent(android.view.KeyEvent event){
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        if (action == KeyEvent.ACTION_DOWN) {
            for (SecretKey key : mKeys) {
                key.onKey(keyCode);
            }
        }
    }


    /**
     * Convenience overload. The SecretKey constructor throws IllegalArgumentException when the
     * listener is null, so nothing is added in that case.
     */
    public void addSecretKey(List<Integer> keyList, OnSecretKeyClickListener onClickListener){
        SecretKey secret = new SecretKey(keyList, onClickListener);
        mKeys.add(secret);
    }

    public void addSecretKey(SecretKey key){
        mKeys.add(key);
    }

    /**
     * Opens the base-info dialog directly, without any key sequence being entered.
     */
    public void mlLauncherBackDoor() {
        showBaseInfo();
    }


    /**
     * The right/up sequence is six presses. The two numeric sequences differ only in their last
     * two digits and lead to different dialogs.
     */
    public void addMenuInfoSecretKey(){
        //secretkey for showing baseinfo
        List<Integer> infokeylist = new ArrayList<Integer>();
        infokeylist.add(KeyEvent.KEYCODE_DPAD_RIGHT);
        infokeylist.add(KeyEvent.KEYCODE_DPAD_UP);
        infokeylist.add(KeyEvent.KEYCODE_DPAD_RIGHT);
        infokeylist.add(KeyEvent.KEYCODE_DPAD_UP);
        infokeylist.add(KeyEvent.KEYCODE_DPAD_RIGHT);
        infokeylist.add(KeyEvent.KEYCODE_DPAD_UP);
        SecretKeyManager.SecretKey infokey = new SecretKeyManager.SecretKey(infokeylist, new SecretKeyManager.OnSecretKeyClickListener() {
            @Override
            public void onClick() {
                showBaseInfo();
            }
        });
        addSecretKey(infokey);

        //secretkey for showing baseinfo (numeric keys)
        List<Integer> BackDoorkeylist = new ArrayList<Integer>();
        BackDoorkeylist.add(KeyEvent.KEYCODE_1);
        BackDoorkeylist.add(KeyEvent.KEYCODE_9);
        BackDoorkeylist.add(KeyEvent.KEYCODE_4);
        BackDoorkeylist.add(KeyEvent.KEYCODE_9);
        SecretKey backDoorkey = new SecretKey(BackDoorkeylist, new OnSecretKeyClickListener() {
            @Override
            public void onClick() {
                showBaseInfo();
            }
        });
        addSecretKey(backDoorkey);

        //secretkey for showing error info
        List<Integer> errorkeylist = new ArrayList<Integer>();
        errorkeylist.add(KeyEvent.KEYCODE_1);
        errorkeylist.add(KeyEvent.KEYCODE_9);
        errorkeylist.add(KeyEvent.KEYCODE_5);
        errorkeylist.add(KeyEvent.KEYCODE_0);
        SecretKey errkey = new SecretKeyManager.SecretKey(errorkeylist, new SecretKeyManager.OnSecretKeyClickListener() {
            @Override
            public void onClick() {
                try {
                    PlatformInfo sysProps =  PlatformInfo.getInstance();
                    String baseinfostr = "waterfallui \n vercode = " + sysProps.version + ";\n vername = "
                    + sysProps.version_name + "; \nclient_type = " + sysProps.client_type
                    + "; \nmac = " + sysProps.mac
                    + "; \ndnum = " + sysProps.dnum + ";\n";

                    // The string stays empty if reading throws, so only the platform lines are
                    // shown. If the file is absent, a fixed notice is appended instead.
                    String report = "";
                    try {
                        File file = new File("/data/data/com.ralsadex.cyberui" + "/err_msg.txt");
                        if (file.exists()) {  //判断文件是否存在
                            FileReader in = new FileReader(file);
                            // The buffer is sized from the file length, and the single read fills
                            // it in one call.
                            char[] chars = new char[(int) file.length()];
                            in.read(chars);
                            report = new String(chars);
                            in.close();
                        } else {
                            report = "Sorry,err_msg.txt doesn't exitst!";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (!TextUtils.isEmpty(report)) {
                        baseinfostr += report;
                    }

                    // Uses a plain no-button dialog, so it is closed only by whatever the dialog
                    // does with Back. Any failure here or above is only printed and no dialog
                    // appears.
                    TCLAlertDialog dialog = TCLAlertDialog.makeNoButton(mContext, 0);
                    TCLTextView dnumtext = new TCLTextView(mContext);
                    dnumtext.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
                    dnumtext.setTextColor(Color.WHITE);
                    dnumtext.setText(baseinfostr);
                    dnumtext.setBackgroundColor(Color.BLACK);
                    dnumtext.setPadding(20, 20, 20, 20);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    dialog.setContentView(dnumtext, params);
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        addSecretKey(errkey);
    }

    /**
     * Builds and shows the editable diagnostic dialog. Any exception thrown while building it is
     * logged as a warning and the dialog is not shown.
     */
    private void showBaseInfo(){
        String baseinfostr;
        try {
            PlatformInfo sysPropThird =  PlatformInfo.getInstance();
            String areaId = sysPropThird.areaId;
            // The area id is appended to client_type with an underscore only when present. For
            // example, client type X with area 12 shows "X_12"; with no area only "X" is shown.
            if(!TextUtils.isEmpty(areaId)){
                areaId = "_"+areaId;
            }else {
                areaId = "";
            }
            String sysversion = "";
            String dnuminfo = "";
            // The labels default to empty, so with a null context the lines still appear, only
            // without label text.
            if(mContext != null && mContext.getResources() != null){
                sysversion =  mContext.getResources().getString(R.string.debug_sysvercode);
                dnuminfo =  mContext.getResources().getString(R.string.debug_dnum_info);
            }

            baseinfostr = "waterfallui \n vercode = " + sysPropThird.version + ";\n vername = "
                    + sysPropThird.version_name + "; \nclient_type = " + sysPropThird.client_type
                    + areaId
                    + "; \n设备型号 = " + sysPropThird.model_name + "; \nmac = " + sysPropThird.mac
                    + "; \n" + sysversion + " = " + sysPropThird.sys_version
                    + "; \n" + dnuminfo + " = " + sysPropThird.dnum + ";\n";
            try {
                // Extra text supplied through MainApi is appended when non-empty. Failure there is
                // caught on its own, so the dialog still opens with the platform lines.
                if (!TextUtils.isEmpty(CA.of(MainApi.class).getShowBaseInfo())) {
                    baseinfostr += CA.of(MainApi.class).getShowBaseInfo();
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            TCLDialog customDialog = new TCLDialog.Builder(mContext).create();
            customDialog.setContentView(R.layout.baseinfo);
            TCLTextView contentTxtView = (TCLTextView) customDialog
                    .findViewById(R.id.textinfo);
            contentTxtView.setText(baseinfostr);

            // Declared final because the clear and ok listeners below capture it.
            final
            EditText clienttypetext = (EditText)customDialog.findViewById(R.id.clienttypetext);
            // A transformation changes only how the text is displayed. getText in the ok handler
            // still returns what the user typed.
            clienttypetext.setTransformationMethod(new ClienttypeReplacementTransformation());
            String clienttypestr = MSystemProperties.getInstance().get("persist.sys.cyberui.clienttype", "");
            // The field is prefilled only when the property is set, so an unset property leaves
            // the layout's default text.
            if((clienttypestr != null) && !("".equals(clienttypestr))){
                clienttypetext.setText(clienttypestr);
            }
            clienttypetext.setOnFocusChangeListener(mOnFocusChangeListener);

            final
            EditText dnumtext = (EditText)customDialog.findViewById(R.id.dnumtext);
            String dnumstr = MSystemProperties.getInstance().get("persist.sys.cyberui.dnum","");
            if((dnumstr != null) && !("".equals(dnumstr))){
                dnumtext.setText(dnumstr);
            }
            dnumtext.setOnFocusChangeListener(mOnFocusChangeListener);

            TCLTextView clearbtn = (TCLTextView) customDialog
                    .findViewById(R.id.clearbtn);
            clearbtn.setOnFocusChangeListener(mOnFocusChangeListener);
            // Clears both fields and both properties at once and keeps the dialog open. This is
            // the only way to blank the properties, because ok skips empty fields.
            clearbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        clienttypetext.setText("");
                        MSystemProperties.getInstance().set("persist.sys.cyberui.clienttype", "");
                        dnumtext.setText("");
                        MSystemProperties.getInstance().set("persist.sys.cyberui.dnum", "");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            TCLTextView okbtn = (TCLTextView) customDialog
                    .findViewById(R.id.okbtn);
            okbtn.setOnFocusChangeListener(mOnFocusChangeListener);
            okbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Client type is normalized before saving: trimmed, upper-cased, and every em
                    // dash, underscore or space is replaced by a hyphen. For example, " ab_c d"
                    // becomes "AB-C-D". dnum is stored as typed.
                    try{
                        if (clienttypetext != null && clienttypetext.getText() != null) {
                            String clienttypestr = clienttypetext.getText().toString();
                            if(clienttypestr != null && !"".equals(clienttypestr)) {
                                clienttypestr = clienttypestr.trim().toUpperCase();
                                clienttypestr = clienttypestr.replaceAll("(?:\u2014|_| )", "-");
                                MSystemProperties.getInstance().set("persist.sys.cyberui.clienttype", clienttypestr);
                            }
                        }

                        if (dnumtext != null && dnumtext.getText() != null) {
                            String dnumstr = dnumtext.getText().toString();
                            if(dnumstr != null && !"".equals(dnumstr)) {
                                MSystemProperties.getInstance().set("persist.sys.cyberui.dnum", dnumstr);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // Dismisses the dialog even when saving threw, so a failed write gives no
                    // visible sign beyond the printed stack trace.
                    customDialog.dismiss();
                }
            });

            TCLTextView backbtn = (TCLTextView) customDialog
                    .findViewById(R.id.backbtn);
            backbtn.setOnFocusChangeListener(mOnFocusChangeListener);
            backbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customDialog.dismiss();
                }
            });

            TCLTextView updatebtn = (TCLTextView) customDialog
                    .findViewById(R.id.updatebtn);
            updatebtn.setOnFocusChangeListener(mOnFocusChangeListener);
            updatebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The broadcast is limited to this app's own package.
                    // FLAG_INCLUDE_STOPPED_PACKAGES lets it reach receivers in a stopped package
                    // as well.
                    Intent intent = new Intent("com.android.tcl.messagebox.MessageforThird");
                    intent.setPackage(mContext.getPackageName());
                    intent.putExtra("CyberUIRefresh", "true");
                    intent.putExtra("showProgress", true);
                    intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        intent.addFlags(16777216);
                    }
                    mContext.sendBroadcast(intent);
                    customDialog.dismiss();
                }
            });

            TextView showMsg = customDialog.findViewById(R.id.switch_log_level);
            // The label is built from a format string filled with the current log-level limit, and
            // it is rebuilt after each toggle so it shows the new level.
            showMsg.setText(showMsg.getContext().getResources().getString(R.string.switch_log_level, Logger.getLogLevelLimitStr()));
            showMsg.setOnFocusChangeListener(mOnFocusChangeListener);
            showMsg.setOnClickListener(v -> {
                Logger.toggleLogLevel();
                showMsg.setText(showMsg.getContext().getResources().getString(R.string.switch_log_level, Logger.getLogLevelLimitStr()));
            });

            TextView openlog = customDialog.findViewById(R.id.open_log);
            // Each log toggle flips its Logger flag, then reads the flag back to choose the label,
            // so the text always offers the opposite of the current state.
            openlog.setText(Logger.isPrintLog() ? R.string.debug_close_log : R.string.debug_open_log);
            openlog.setOnFocusChangeListener(mOnFocusChangeListener);
            openlog.setOnClickListener(v->{
                Logger.openPrintLog(!Logger.isPrintLog());
                openlog.setText(Logger.isPrintLog() ? R.string.debug_close_log : R.string.debug_open_log);
            });

            TextView openSdkLog = customDialog.findViewById(R.id.open_sdk_log);
            openSdkLog.setText(Logger.isPrintSdkLog() ? R.string.debug_close_sdk_log : R.string.debug_open_sdk_log);
            openSdkLog.setOnFocusChangeListener(mOnFocusChangeListener);
            openSdkLog.setOnClickListener(v->{
                Logger.openPrintSDKLog(!Logger.isPrintSdkLog());
                openSdkLog.setText(Logger.isPrintSdkLog() ? R.string.debug_close_sdk_log : R.string.debug_open_sdk_log);
            });

            TextView openTraces = customDialog.findViewById(R.id.open_traces);
            openTraces.setText(Logger.isPrintTrace() ? R.string.debug_close_trace : R.string.debug_open_trace);
            openTraces.setOnFocusChangeListener(mOnFocusChangeListener);
            openTraces.setOnClickListener(v->{
                Logger.openPrintTrace(!Logger.isPrintTrace());
                openTraces.setText(Logger.isPrintTrace() ? R.string.debug_close_trace : R.string.debug_open_trace);
            });

            // Back takes the initial focus, so an accidental OK press cannot save the fields as
            // soon as the dialog opens.
            backbtn.requestFocus();
            customDialog.show();
        }catch (Exception e){
            Logger.w("secretKey", e.getMessage());
        }
    }

    /**
     * Callback fired once each time a full sequence is completed.
     */
    public static interface  OnSecretKeyClickListener {
        public void onClick();
    }

    /**
     * Matches one fixed key sequence against codes fed one at a time and fires its listener on
     * completion. Progress is per instance and not synchronized, so keys should be fed from one
     * thread.
     */
    public static class SecretKey {
        private final List<Integer> mKeyList;
        private final OnSecretKeyClickListener mOnClickListener;
        /**
         * Position of the next expected key, always in the range 0 to mLength - 1.
         */
        private int keyIndex;

        private final int mLength;

        /**
         * The listener is checked before the list is copied. Copying means later changes to the
         * caller's list do not affect matching, and a null list throws from the ArrayList
         * constructor.
         */
        public SecretKey(List<Integer> list, OnSecretKeyClickListener onClickListener) {
            if (onClickListener == null) {
                throw new IllegalArgumentException("OnSecretKeyClickListener is null.");
            }
            // clone
            this.mKeyList = new ArrayList<Integer>(list);
            this.keyIndex = 0;
            this.mLength = this.mKeyList.size();

            this.mOnClickListener = onClickListener;
        }

        /**
         * A matching code advances the index modulo the length. When it wraps to 0 the sequence is
         * complete, the listener fires, and matching is ready to start again. For example, with
         * the six-key right/up sequence, the sixth match gives 6 % 6 = 0 and fires. Any mismatch
         * resets progress to the start. An empty list makes the first get throw, so sequences need
         * at least one key.
         */
        public void onKey(int keyCode) {
            if (keyCode == mKeyList.get(keyIndex)) {
                keyIndex = (keyIndex + 1)%mLength;
                if (keyIndex == 0) {
                    mOnClickListener.onClick();
                }
            } else {
                keyIndex = 0;
            }
        }
    }
}
