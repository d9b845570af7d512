package com.ss.android.ott.uisdk.video.layout.feedback.model;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.MaxLength;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.mime.TypedOutput;

import java.util.Map;

/** The feedback server: posts one message as form fields; it answers JSON whose message is "success". */
public interface IFeedbackApi {
    @FormUrlEncoded
    @POST("/feedback/2/post_message/")
    Call<String> postMessage(@MaxLength int maxResponseLength, @FieldMap Map<String, TypedOutput> fields);
}
