/*
 * Requests one page of the channel feed and turns the JSON reply into a CellPage. requestFeed
 * returns an Observable that does nothing until subscribed. It then runs on an async thread and
 * delivers results on the main thread. On success it emits one CellPage and completes. Each
 * failure path instead records a network event with a reason and code and emits onError. Requests
 * and replies share the static FeedState: pageKey and retryCount are read into the URL, and
 * pageKey, category, referer and sometimes defaultCategory are overwritten after a success. So the
 * next request carries whatever pageKey the previous reply returned.
 */
package com.ss.android.ott.uisdk.longvideo.feed;

import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.CollectionUtils;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.google.gson.JsonSyntaxException;
import com.ixigua.lightrx.Observable;
import com.ixigua.lightrx.Schedulers;
import com.ixigua.lightrx.Subscriber;
import com.ixigua.lightrx.android.schedulers.AndroidSchedulers;
import com.ixigua.utility.UrlBuilder;
import com.ss.android.ott.ottplayersdk.commonbase.UrlRequestMonitor;
import com.ss.android.ott.ottplayersdk.network.KeyEventHelper;
import com.ss.android.ott.ottplayersdk.network.NetworkUtilsCompat;
import com.ss.android.ott.ottplayersdk.network.SDKNetworkException;
import com.ss.android.ott.ottplayersdk.settings.PlayerSettings;
import com.ss.android.ott.uisdk.api.ApiUrls;
import com.ss.android.ott.uisdk.api.RefreshMethod;
import com.ss.android.ott.uisdk.bean.Album;
import com.ss.android.ott.uisdk.bean.CellRef;
import com.ss.android.ott.uisdk.bean.LVideoCell;
import com.ss.android.ott.uisdk.block.BlockCellBuilder;
import com.ss.android.ott.uisdk.helper.FrescoUtils;
import com.ss.android.ott.uisdk.helper.JsonHelper;
import com.ss.android.ott.uisdk.helper.PlayParams;
import com.ss.android.ott.uisdk.longvideo.LVFeedException;
import com.ss.android.ott.uisdk.longvideo.LongVideoConfig;
import com.ss.android.ott.uisdk.longvideo.LongVideoManager;
import com.ss.android.ott.uisdk.longvideo.feed2.CellPage;
import com.ss.android.ott.uisdk.longvideo.presenter.FeedState;
import com.ss.android.ott.uisdk.longvideo.utils.SearchCategoryStore;
import com.ss.android.ott.uisdk.resp.LongVideoResponse;

import java.util.List;

import org.json.JSONObject;

public class FeedFetcher {

	/**
	 * Tags every log line with the runtime class name.
	 */
	private String logTag = getClass().getSimpleName();

	public Observable<CellPage> requestFeed(final String category, final int refreshMethod, final long offset) {
		return Observable.create(new Observable.OnSubscribe<CellPage>() {
			@Override
			public void call(Subscriber<? super CellPage> subscriber) {
				Logger.d(logTag, "call");
				// Fails fast with code -1 before any URL is built or monitor created.
				if (!NetworkUtilsCompat.isNetworkOn()) {
					Logger.d(logTag, "call no network");
					KeyEventHelper.recordNetWorkRequestEvent(new SDKNetworkException("/tv/cosmos/uisdk/channel/v1/", "no_connection", -1, null));
					subscriber.onError(new Exception("no_connection"));
					return;
				}
				UrlBuilder builder = new UrlBuilder(ApiUrls.CHANNEL_URL);
				if (!TextUtils.isEmpty(category)) {
					builder.addParam("partner_category", category);
				}
				builder.addParam("offset", offset);
				builder.addParam("format", "json");

				builder.addParam("refresh_method", RefreshMethod.toName(refreshMethod));
				// tv_server_extra is sent only when a previous success stored a non-empty pageKey.
				if (!TextUtils.isEmpty(FeedState.pageKey)) {
					builder.addParam("tv_server_extra", FeedState.pageKey);
				}

				if (PlayerSettings.inst().mEnableStreamRecommendControl.enable()) {
					// With the setting enabled, the current retry count goes out as
					// disable_recommend; otherwise it is always 0.
					builder.addParam("disable_recommend", FeedState.retryCount);
				} else {
					builder.addParam("disable_recommend", 0);
				}

				PlayParams.addPlayParam(builder);

				UrlRequestMonitor urlMonitor = null;
				String result = null;
				String logId = null;
				try {
					urlMonitor = new UrlRequestMonitor("/tv/cosmos/uisdk/channel/v1/");
					urlMonitor.put("category_name", category);
					urlMonitor.put("refresh_method", RefreshMethod.toName(refreshMethod));
					// A null response leaves result null and falls into the network_error branch
					// with code -3.
					SsResponse<String> response = NetworkUtilsCompat.executeGetWithHeader(10240000, builder.build());
					if (response != null) {
						result = response.body();
						List<Header> headerList = response.headers();
						if (headerList != null) {
							// If several X-Tt-Logid headers appear, the last one wins. With none,
							// logId stays null and error events get null.
							for (int i = 0; i < headerList.size(); i++) {
								if ("X-Tt-Logid".equals(headerList.get(i).getName())) {
									logId = headerList.get(i).getValue();
								}
							}
						}
					}
					if (result == null) {
						Logger.d(logTag, "call result is null");
						KeyEventHelper.recordNetWorkRequestEvent(new SDKNetworkException("/tv/cosmos/uisdk/channel/v1/", "network_error", -3, logId));
						subscriber.onError(new Exception("network_error"));
						return;
					}

					urlMonitor.put("log_id", logId);
					urlMonitor.startParse();
					LongVideoResponse json = JsonHelper.GSON.fromJson(result, LongVideoResponse.class);

					// Stays -1 only when json is null, and that case returns just below, so every
					// exception built with resultOffset after this point holds the server's
					// offset.
					int resultOffset = -1;
					if (json != null) {
						resultOffset = json.getOffset();
					}

					if (json == null) {
						Logger.d(logTag, "call json is null");
						KeyEventHelper.recordNetWorkRequestEvent(new SDKNetworkException("/tv/cosmos/uisdk/channel/v1/", "no_response", -2, logId));
						subscriber.onError(new Exception("network_error"));
						return;
					}
					// From here on, failures raise LVFeedException carrying the offset rather than
					// a plain Exception. The checks run in order: empty block_list, then missing
					// base_resp, then the status message.
					if (json.getBlock_list() == null || json.getBlock_list().size() == 0) {
						Logger.d(logTag, "call block list is null or empty");
						KeyEventHelper.recordNetWorkRequestEvent(new SDKNetworkException("/tv/cosmos/uisdk/channel/v1/", "without_video", -2, logId));
						subscriber.onError(new LVFeedException("without_video", resultOffset));
						return;
					}
					if (json.getBase_resp() == null) {
						Logger.d(logTag, "call base resp is null");
						KeyEventHelper.recordNetWorkRequestEvent(new SDKNetworkException("/tv/cosmos/uisdk/channel/v1/", "server_error", -2, logId));
						subscriber.onError(new LVFeedException("server_error", resultOffset));
						return;
					}
					// Only an exact "success" status counts. Any other message, including null, is
					// passed on as the exception text with code -2.
					if ("success".equals(json.getBase_resp().getStatus_message())) {
						Logger.d(logTag, "call " + category + " 成功");
						if (refreshMethod == 0 || refreshMethod == 2) {
							SearchCategoryStore.save(json.getSearch_category_info(), category);
						}
						List<CellRef> items = BlockCellBuilder.INSTANCE.buildCells(
								json.getBlock_list(), 0, category, refreshMethod);
						// Runs before onNext so subscribers already see the image-download flag.
						markImmersionImages(items);
						// The monitor is uploaded only on this success path.
						urlMonitor.upload();

						if (!TextUtils.isEmpty(json.getStream_category())) {
							FeedState.defaultCategory = json.getStream_category();
						}

						// Overwritten even with null or empty values, which makes the next request
						// omit tv_server_extra.
						FeedState.pageKey = json.getTv_server_extra();
						FeedState.category = json.getServer_extra();

						FeedState.referer = json.getXg_tv_choose_category_list();

						// Only refreshMethod 0 applies the UI config and passes items to
						// mergeManualBlocks, both before the CellPage is built. Search categories
						// are saved for 0 and 2.
						if (refreshMethod == 0) {
							applyUiConfig(json);
							LongVideoManager.INSTANCE.mergeManualBlocks(json.getManualBlockList(), items);
						}

						Logger.d(logTag, "call on next");
						subscriber.onNext(new CellPage(items, resultOffset, json.isHas_more(),
								json.getTv_server_extra(), json.getServer_extra(), json.getStream_category(),
								json.getXg_tv_choose_category_list()));
						Logger.d(logTag, "call on complete");
						subscriber.onCompleted();
					} else {
						Logger.d(logTag, "call on error:" + json.getBase_resp().getStatus_message());
						KeyEventHelper.recordNetWorkRequestEvent(new SDKNetworkException("/tv/cosmos/uisdk/channel/v1/", "other_error", -2, logId));
						subscriber.onError(new LVFeedException(json.getBase_resp().getStatus_message(), resultOffset));
					}
				} catch (Exception e) {
					// A Gson parse failure is reported with code -4, and any other exception,
					// including one thrown while building cells, with code -5. logId is still null
					// if the failure came before the headers were read.
					if (e instanceof JsonSyntaxException) {
						Logger.e(logTag, "call json exception", e);
						KeyEventHelper.recordNetWorkRequestEvent(new SDKNetworkException("/tv/cosmos/uisdk/channel/v1/", "解析出错", -4, logId));
						subscriber.onError(new Exception("解析出错"));
					} else {
						Logger.e(logTag, "call other exception", e);
						KeyEventHelper.recordNetWorkRequestEvent(new SDKNetworkException("/tv/cosmos/uisdk/channel/v1/", "unknown_error", -5, logId));
						subscriber.onError(new Exception("unknown_error"));
					}
					e.printStackTrace();
				}
			}
		}).subscribeOn(Schedulers.asyncThread())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Looks only at the first block, and only when its style is 107. Then it checks only that
	 * block's first cell, storing whether Fresco already holds the album's immersion title image.
	 * Any missing link along the way (empty list, null cell, album, info or URL) leaves the flag
	 * untouched.
	 */
	private void markImmersionImages(List<CellRef> items) {
		if (CollectionUtils.isEmpty(items)) {
			return;
		}

		CellRef blockCell = items.get(0);

		if (blockCell.getBlockStyle() != 107) {
			return;
		}
		List<LVideoCell> video = blockCell.getCells();
		if (CollectionUtils.isEmpty(video)) {
			return;
		}

		LVideoCell videoCell = video.get(0);
		if (videoCell == null) {
			return;
		}

		final Album mAlbum = videoCell.getAlbum();
		if (mAlbum != null && mAlbum.immersion_info != null && !TextUtils.isEmpty(mAlbum.immersion_info.title_image_url)) {
			mAlbum.immersion_info.isTitleImageDownloaded = FrescoUtils.isImageDownloaded(Uri.parse(mAlbum.immersion_info.title_image_url));
		}

	}

	/**
	 * Missing keys do not keep the old values: optString gives "", optInt gives 0 and optDouble
	 * gives NaN, which the cast keeps as NaN. Malformed JSON throws in the constructor before any
	 * field is assigned, so all fields stay as they were.
	 */
	private void applyUiConfig(LongVideoResponse json) {
		if (TextUtils.isEmpty(json.getUisdk_config())) {
			Logger.d(logTag, "parseUiConfig config is empty");
			return;
		}
		try {
			JSONObject config = new JSONObject(json.getUisdk_config());
			LongVideoConfig.background = config.optString("background");
			LongVideoConfig.blockGap = config.optInt("blockGap");
			LongVideoConfig.horizontalGap = config.optInt("horizontalGap");
			LongVideoConfig.verticalGap = config.optInt("verticalGap");
			LongVideoConfig.blockNameFontSize = (float) config.optDouble("blockNameFontSize");
			LongVideoConfig.contentFontSize = (float) config.optDouble("contentFontSize");
			LongVideoConfig.mainContentFontSize = (float) config.optDouble("mainContentFontSize");
			LongVideoConfig.specialColumnTitleFontSize = (float) config.optDouble("specialColumnTitleFontSize");
			LongVideoConfig.userNameOrCommentFontSize = (float) config.optDouble("userNameOrCommentFontSize");
			LongVideoConfig.controllerColor = config.optString("controllerColor");
			LongVideoConfig.radius = config.optInt("radius");
		} catch (Exception e) {
			Logger.e(logTag, "parseUiConfig", e);
		}
	}
}
