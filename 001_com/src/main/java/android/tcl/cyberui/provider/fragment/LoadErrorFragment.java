/*
 * Error card that shows a LoadErrorInfo code from its arguments and offers a retry button. Its own
 * layout replaces the row fragment view, while CyberFragment still handles options, padding and
 * availability. Retry posts a reload event carrying the same info. The code text is refreshed on
 * start and whenever the card is shown again while resumed.
 */
package android.tcl.cyberui.provider.fragment;

import android.os.Bundle;
import android.tcl.cyberui.provider.R;
import android.tcl.cyberui.provider.event.Event;
import android.tcl.cyberui.provider.util.LogUtil;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Fragment 加载错误显示卡片
 */
public class LoadErrorFragment extends CyberFragment {
    /**
     * Argument and event bundle key for the LoadErrorInfo.
     */
    public static final String KEY_ERROR_INFO = "KEY_ERROR_INFO";

    public static final int DEFAULT_ERROR_CODE = -1;

    private TextView mErrCodeText;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_load_error, parent, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mErrCodeText = view.findViewById(R.id.tv_error_code_tips);
        final View retryButton = view.findViewById(R.id.btn_retry);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final LoadErrorInfo errorInfo = getErrorInfo();
                // Retry needs both names; otherwise nothing is posted and only an error is logged.
                if (TextUtils.isEmpty(errorInfo.getWidgetName()) || TextUtils.isEmpty(errorInfo.getFragmentName())) {
                    LogUtil.e(TAG, "retry fail: widgetName or fragmentName is empty!");
                    return;
                }
                final Event event = Event.alloc("com.ralsadex.cyberui.action.V50.RELOAD_FRAGMENT", true);
                event.getBundle().putParcelable(KEY_ERROR_INFO, errorInfo);
                postEvent(event);
            }
        });
    }

    private LoadErrorInfo getErrorInfo() {
        Bundle args = getArguments();
        // Without arguments a default info with code -1 and no names is used, so the retry click
        // does nothing.
        if (args == null) {
            return new LoadErrorInfo(DEFAULT_ERROR_CODE, null, null);
        }
        return args.getParcelable(KEY_ERROR_INFO);
    }

    @Override
    public void onStart() {
        super.onStart();
        updateErrText();
    }

    private void updateErrText() {
        // Code shown as uppercase hex: 255 becomes FF, and -1 becomes FFFFFFFF.
        final String errCodeText = Integer.toHexString(getErrorInfo().getErrCode()).toUpperCase();
        mErrCodeText.setText(getString(R.string.fragment_cyber_load_error_code_tips,
                errCodeText));
    }

    @CallSuper
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Shown again while resumed: re-reads the arguments, so info replaced through
        // updateLoadErrorInfo appears.
        if (isResumed() && !hidden) {
            // 刷新错误码显示
            updateErrText();
        }
    }
}
