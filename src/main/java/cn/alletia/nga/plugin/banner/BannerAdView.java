/*
 * Banner ad view that loads its creative in a WebView driven by a WebViewBridge and relays the
 * bridge's lifecycle events to the developer's listener. The view starts invisible and sized zero;
 * fetchAd builds a request URL and loads it, and onEvent later attaches the WebView, reveals the
 * view, or tears it down. The fetching flag links the two, blocking repeat fetches until a
 * failure, close or destroy resets it.
 */
package cn.alletia.nga.plugin.banner;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cn.alletia.nga.common.adevent.AdEvent;
import cn.alletia.nga.common.adevent.IAdListener;
import cn.alletia.nga.common.managers.SdkManager;
import cn.alletia.nga.common.managers.setting.SettingManager;
import cn.alletia.nga.common.plugininterface.IBannerAdView;
import cn.alletia.nga.common.util.Logger;
import cn.alletia.nga.plugin.adtype.AdType;
import cn.alletia.nga.plugin.core.WebViewBridge;
import cn.alletia.nga.plugin.event.AdLifeEvent;
import cn.alletia.nga.plugin.event.AdLifeListener;
import cn.alletia.nga.spec.banner.AdSize;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Banner 视图
 *
 */
public class BannerAdView extends FrameLayout implements IBannerAdView, AdLifeListener {

	private final String appId;
	private final String posId;

	private WebViewBridge loader;
	private WebView webView;

	private boolean fetching = false;

	// 广告事件监听器
	private IAdListener listener;
	/**
	 * Pixel sizes for the WebView; height is fixed at 50 dp, and width is set only on wide screens
	 * in onEvent.
	 */
	private int bannerWidth = 0;
	private int bannerHeight = 0;

	public BannerAdView(Context ctx, AdSize adSize, String appId, String posId) {
		super(ctx);
		this.appId = appId;
		this.posId = posId;
		this.loader = new WebViewBridge(ctx);
		// Registering this as the listener routes every bridge event into onEvent.
		this.loader.setEventListener(this);

		this.loader.setAppStatus(SdkManager.getInstance().getAppStatus());
		this.loader.setDeviceStatus(SdkManager.getInstance().getDeviceStatus());
		webView = loader.createWebView();

		this.setVisibility(View.INVISIBLE);
		// Zero size and INVISIBLE keep the banner from taking space or showing until a load
		// succeeds.
		this.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
		// 50 dp converted to pixels; at density 3.0 this gives 150 px.
		this.bannerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
				ctx.getResources().getDisplayMetrics());

	}

	/**
	 * @return the appId
	 */
	public final String getAppId() {
		return this.appId;
	}

	/**
	 * @return the posId
	 */
	public final String getPosId() {
		return this.posId;
	}

	@Override
	public final void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// Regaining window focus while the fetching flag is set is reported to the listener as
		// LEFT_APPLICATION.
		if (hasWindowFocus && fetching && listener != null) {
			listener.onAdEvent(new AdEvent(AdEvent.LEFT_APPLICATION));
		}
	}

	@Override
	public final void fetchAd() {
		// Returns at once while a fetch or shown banner is active, and after destroy, which nulls
		// webView.
		if (fetching || webView == null) {
			return;
		}
		try {
			fetching = true;
			SettingManager settingMgr = SdkManager.getInstance().getSettingManager();
			StringBuilder fetchURL = new StringBuilder(settingMgr.getString("t_url"));
			// Picks the separator by whether the configured base already has a query: a base with
			// no '?' gets '?appkey=', one with a query gets '&appkey='.
			fetchURL.append(fetchURL.indexOf("?") > 0 ? "&" : "?").append("appkey=").append(this.appId);
			fetchURL.append("&placementId=").append(this.posId);
			fetchURL.append("&type=").append(AdType.BANNER.getCode());

			Boolean showclose = (Boolean) SdkManager.getInstance().getSettingManager().getForPlacement("showclose",
					this.posId);
			// Only a stored Boolean true gives hasClose=1; a missing or false setShowCloseButton
			// value gives 0.
			fetchURL.append("&hasClose=").append((showclose != null && showclose) ? "1" : "0");

			Logger.d("BannerURL=:" + fetchURL);
			this.loader.loadUrl(fetchURL.toString());
		} catch (Throwable e) {
			Logger.e("Error fetch Banner Ad", e);
			// The flag stays set while the banner loads or shows; a failed call, AdLoadFail and
			// AdClosed clear it.
			fetching = false;
		}
	}

	@Override
	public final void destroy() {
		if (loader != null) {
			loader.destroy();

			webView = null;
			fetching = false;
		}
	}

	@Override
	public final void setAdListener(IAdListener listener) {
		this.listener = listener;
	}

	@Override
	public final View getView() {
		return this;
	}

	@Override
	public final void setShowCloseButton(boolean showClose) {
		// Stored per placement and read by the next fetchAd, so it has no effect on a banner
		// already loading.
		SdkManager.getInstance().getSettingManager().setDevCodeSetting("showclose", showClose, this.posId);
	}

	/**
	 * @see cn.alletia.nga.plugin.event.AdLifeListener#onEvent(cn.alletia.nga.plugin.event.AdLifeEvent)
	 */
	@Override
	public final void onEvent(AdLifeEvent event) {
		Logger.d("On AdEvent:" + event.getType());
		switch (event.getType()) {
		case AdLoadSucc:
			DisplayMetrics dm = this.getContext().getResources().getDisplayMetrics();
			// Screen width in dp; for example 1600 px at density 2.0 is 800 dp, which exceeds 621
			// and takes the wide branch.
			int bounds_width = (int) (dm.widthPixels / dm.density);

			// 平板宽屏适配
			if(bounds_width > 621){
				// Converting the dp width back gives about the full screen width in pixels, so 800
				// dp at density 2.0 becomes 1600 px.
				bannerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bounds_width,
						this.getContext().getResources().getDisplayMetrics());  //将以 dp 计的 bounds_width 换算为像素
						ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(bannerWidth, bannerHeight);
						webView.setLayoutParams(layoutParams);
			}else{
				webView.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, bannerHeight));
			}

			// The container switches from its initial zero size to full width and content height
			// before the WebView is added.
			this.setLayoutParams(
					new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT));

			this.addView(webView);
			if (this.listener != null) {
				listener.onAdEvent(new AdEvent(AdEvent.RECEIVE));
			}
			// 继续执行 AdReady 分支

		case AdReady:
			this.setVisibility(View.VISIBLE);
			if (this.listener != null) {
				listener.onAdEvent(new AdEvent(AdEvent.EXPOSURE));
			}
			break;
		case AdLoadFail:
			if (listener != null) {
				// Missing fields default to error code 603 and an empty message; the code is
				// passed to the listener with NO_AD.
				int errorCode = event.getData().optInt("errorCode", 603);
				String msg = event.getData().optString("msg", "");
				Logger.e(msg);
				AdEvent adEvent = new AdEvent(AdEvent.NO_AD, new Object[]{errorCode});
				listener.onAdEvent(adEvent);
			}
			// 广告加载失败，移除视图
			if (this.webView.getParent() != null) {
				((ViewGroup)this.webView.getParent()).removeView(webView);
			}
			fetching = false;
			break;
		// 关闭Banner
		case AdClosed:
			Logger.d("Banner closed");
			// 回调给开发者
			if (this.listener != null) {
				listener.onAdEvent(new AdEvent(AdEvent.CLOSED));
			}

			JSONObject data = event.getData();

			((ViewGroup)this.webView.getParent()).removeView(webView);
			if (data != null) {
				if (data.has("host")) {
					try {
						String host = data.optString("host");
						String aid = data.optString("aid");
						String posid = data.optString("posid");

						String actiontype = data.optString("actiontype");
						String traceId = data.optString("traceId");
						String s = data.optString("s");
						Map<String,String> map = new HashMap<String,String>();
						map.put("actiontype",  actiontype);
						map.put("traceId",traceId);
						map.put("s", URLDecoder.decode(s, "utf-8"));
						map.put("did", SdkManager.getInstance().getDeviceStatus().getDid());

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}

			fetching = false;
			break;
		// Clicks and leaving the application are forwarded one-to-one to the listener.
		case Clicked:
			if (this.listener != null) {
				listener.onAdEvent(new AdEvent(AdEvent.CLICKED));
			}
			break;
		case AdLeftApplication:
			if (this.listener != null) {
				listener.onAdEvent(new AdEvent(AdEvent.LEFT_APPLICATION));
			}
			break;
		default:
			break;
		}
	}

}
