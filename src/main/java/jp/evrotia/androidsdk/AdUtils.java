/*
 * Static helpers shared by the loaders and views. fetchResponse sends a GET to a loader's URL with
 * its user agent and timeouts, and parseParams turns the XML body into a name-to-text map. The
 * typed getters read that map and fall back to fixed defaults whenever a key is missing or
 * unparsable. loadDrawable downloads the ad image, and setFlipAnimation turns the animation
 * parameters into in and out animations on a ViewFlipper. The interpolators and the random source
 * are single shared instances.
 */
package jp.evrotia.androidsdk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.util.Xml;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.ViewFlipper;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Random;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;

public final class AdUtils {
    /**
     * レスポンスのハンドラ
     * 
     */
    private static final ResponseHandler responseHandler = new StringResponseHandler();

    /**
     * Used only to pick between the two slide directions of animation type 6.
     */
    private static final Random random = new Random();

    private static final Interpolator interpolatorAccelDecel = new AccelerateDecelerateInterpolator();

    private static final Interpolator interpolatorAccel = new AccelerateInterpolator();

    private static final Interpolator interpolatorCycle = new CycleInterpolator(1.0F);

    private static final Interpolator interpolatorDecel = new DecelerateInterpolator();

    private static final Interpolator interpolatorLinear = new LinearInterpolator();

    /**
     * Number of retries after the first attempt: RetryTask counts down from this value to zero, so
     * the default 3 allows four requests.
     */
    public static final int getRetryCount(HashMap params) {
        return getIntParam(params, "retryCnt", 3);
    }

    /**
     * Any failure leaves the given default, whether it is a null map, a non-String value or text
     * like "abc"; for example a missing or unparsable retryCnt gives 3.
     */
    private static int getIntParam(HashMap params, String key, int value) {
        try {
            String text = (String) params.get(key);
            if (text != null) {
                value = Integer.valueOf(text).intValue();
            }
        } catch (Exception e) {
        }
        return value;
    }

    private static long getLongParam(HashMap params, String key, long value) {
        try {
            String text = (String) params.get(key);
            if (text != null) {
                value = Long.valueOf(text).longValue();
            }
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Positions are fractions of the parent's size: -1.0 starts one full parent height or width
     * above or to the left of the resting place, and 0.0 is the resting place.
     */
    private static Animation createSlideAnimation(float fromXValue,
            float toXValue, float fromYValue, float toYValue, long duration,
            Interpolator interpolator) {
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromXValue,
                Animation.RELATIVE_TO_PARENT, toXValue, Animation.RELATIVE_TO_PARENT, fromYValue,
                Animation.RELATIVE_TO_PARENT, toYValue);
        anim.setDuration(duration);
        anim.setInterpolator(interpolator);
        return anim;
    }

    private static Animation createFadeAnimation(float in, float out,
            long duration, Interpolator interpolator) {
        Animation anim = new AlphaAnimation(in, out);
        anim.setDuration(duration);
        anim.setInterpolator(interpolator);
        return anim;
    }

    /**
     * Creates a throwaway WebView only to read the platform's default user agent string.
     */
    public static final String getUserAgent(Context context) {
        return new WebView(context).getSettings().getUserAgentString();

    }

    private static String getStringParam(HashMap params, String key, String value) {
        try {
            String text = (String) params.get(key);
            if (text != null) {
                value = text;
            }
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * 指定したローダーのURLからデータを取得
     * 
     * @param loader
     *            ローダー
     * @return 取得したデータ
     */
    protected static String fetchResponse(AdLoader loader) {
        // Building the request is kept apart from sending it so that a malformed URL gets its own
        // message; both failures surface as RuntimeException, which RetryTask catches in order to
        // retry.
        HttpGet httpGet = null;
        DefaultHttpClient client = null;
        try {
            httpGet = new HttpGet(loader.getUrl());
        } catch (Exception e) {
            throw new RuntimeException("GETリクエストの生成に失敗しました。uri="
                    + loader.getUrl(), e);
        }
        try {
            client = new DefaultHttpClient();
            client.getParams().setParameter("http.useragent",loader.getUserAgent());
            // Timeouts are in milliseconds and default to 5000; they are read from the loader's
            // parameters, so one ad response can change them for later requests.
            client.getParams().setParameter("http.connection.timeout",getIntParam(loader.getParams(), "connectionTimeout",5000));
            client.getParams().setParameter("http.socket.timeout", getIntParam(loader.getParams(), "socketTimeout", 5000));

            return (String) client.execute(httpGet,responseHandler);
        } catch (Exception e) {
            throw new RuntimeException("HTTP通信に失敗しました。url="+ loader.getUrl() + ", userAgent="+ loader.getUserAgent(), e);
        } finally {
            if (client != null) {
                // A new client is made and shut down on every call, so no connection is kept
                // between requests.
                client.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * Flattens the XML into a map from element name to text, ignoring nesting and attributes; for
     * example <ad><imageUrl>u</imageUrl></ad> yields {imageUrl=u}. A repeated element keeps its
     * last text, an empty element adds no entry so its getter default applies, and any parse
     * failure becomes a RuntimeException.
     */
    protected static HashMap parseParams(String response) {
        try {
            XmlPullParser xpp = Xml.newPullParser();
            xpp.setInput(new StringReader(response));
            String tag = null;
            HashMap params = new HashMap(5);
            for (int eventType = xpp.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xpp
                    .next()) {
                if (eventType == XmlPullParser.START_TAG) {
                    tag = xpp.getName();
                } else if (eventType == XmlPullParser.END_TAG) {
                    // text between elements (line breaks) belongs to no parameter
                    tag = null;
                } else if (eventType == XmlPullParser.TEXT && tag != null) {
                    params.put(tag, xpp.getText());
                }
            }
            return params;
        } catch (Exception e) {
            throw new RuntimeException("pase error. param=" + response, e);
        }
    }

    /**
     * Codes 1 to 4 choose the accelerate-decelerate, accelerate, cycle and decelerate
     * interpolators, and any other code, including the default 5, is linear. Type 2 and any
     * unknown type slide in from the top and out to the bottom, and 3 does the reverse. Type 4
     * slides in from the right and out to the left, and 5 does the reverse. Type 6 picks type 2 or
     * 4 at random on each call, 7 crossfades, and 1 turns animation off.
     */
    protected static void setFlipAnimation(ViewFlipper flipper, int animationType,long duration, int animationInterpolator) {
        Interpolator interpolator;
        switch (animationInterpolator) {
        case 1:
            interpolator = interpolatorAccelDecel;
            break;
        case 2:
            interpolator = interpolatorAccel;
            break;
        case 3:
            interpolator = interpolatorCycle;
            break;
        case 4:
            interpolator = interpolatorDecel;
            break;
        default:
            interpolator = interpolatorLinear;
            break;
        }
        switch (animationType) {
        case 2: {
            flipper.setInAnimation(createSlideAnimation(0.0F, 0.0F, -1.0F,0.0F, duration, interpolator));
            flipper.setOutAnimation(createSlideAnimation(0.0F, 0.0F, 0.0F,1.0F, duration, interpolator));
            break;
        }
        case 3: {
            flipper.setInAnimation(createSlideAnimation(0.0F, 0.0F, 1.0F, 0.0F,duration, interpolator));
            flipper.setOutAnimation(createSlideAnimation(0.0F, 0.0F, 0.0F,-1.0F, duration, interpolator));
            break;
        }
        case 4: {
            flipper.setInAnimation(createSlideAnimation(1.0F, 0.0F, 0.0F,0.0F, duration, interpolator));
            flipper.setOutAnimation(createSlideAnimation(0.0F, -1.0F, 0.0F,0.0F, duration, interpolator));
            break;
        }
        case 5: {
            flipper.setInAnimation(createSlideAnimation(-1.0F, 0.0F, 0.0F,0.0F, duration, interpolator));
            flipper.setOutAnimation(createSlideAnimation(0.0F, 1.0F, 0.0F,0.0F, duration, interpolator));
            break;
        }
        case 6: {
            switch (random.nextInt(2)) {
            case 0: {
                flipper.setInAnimation(createSlideAnimation(0.0F, 0.0F, -1.0F,0.0F, duration, interpolator));
                flipper.setOutAnimation(createSlideAnimation(0.0F, 0.0F, 0.0F,1.0F, duration, interpolator));
                break;
            }
            case 1: {
                flipper.setInAnimation(createSlideAnimation(1.0F, 0.0F, 0.0F,0.0F, duration, interpolator));
                flipper.setOutAnimation(createSlideAnimation(0.0F, -1.0F,0.0F, 0.0F, duration, interpolator));
                break;
            }
            }
            break;
        }
        case 7: {
            flipper.setInAnimation(createFadeAnimation(0.0F, 1.0F, duration,interpolator));
            flipper.setOutAnimation(createFadeAnimation(1.0F, 0.0F, duration,interpolator));
            break;
        }
        case 1: {
            // Null animations make showNext switch children instantly.
            flipper.setInAnimation(null);
            flipper.setOutAnimation(null);
            break;
        }
        default: {
            flipper.setInAnimation(createSlideAnimation(0.0F, 0.0F, -1.0F,0.0F, duration, interpolator));
            flipper.setOutAnimation(createSlideAnimation(0.0F, 0.0F, 0.0F,1.0F, duration, interpolator));
        }
        }
    }

    /**
     * Milliseconds RetryTask sleeps after each failed attempt, 3000 by default.
     */
    public static final long getRetryInterval(HashMap params) {
        return getLongParam(params, "retryInterval", 3000L);
    }

    /**
     * 指定したURLから画像をを取得
     * 
     * @param imageUrl
     *            URL文字列
     * @return 取得したデータ
     */
    protected static Drawable loadDrawable(String imageUrl) {
        InputStream is = null;
        try {
            // Thrown outside the inner try, so this message is not wrapped a second time.
            if (imageUrl == null) {
                throw new RuntimeException("image_url is null.");
            }
            try {
                is = (InputStream) new URL(imageUrl).getContent();
                // A stream that cannot be decoded yields null, which is turned into an exception
                // that names the URL.
                Drawable d = Drawable.createFromStream(is, "src");
                if (d == null) {
                    throw new RuntimeException(
                            "crateFromStream() return is null.image_url="
                                    + imageUrl);
                }
                return d;
            } catch (Exception e) {
                throw new RuntimeException("image_url=" + imageUrl, e);
            }
        } finally {
            // Closing runs whether decoding succeeded or failed; a failed close is ignored because
            // the result or the error is already settled.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }

    }

    public static final String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Milliseconds that prepare waits before replacing a shown ad; ImageTask schedules another
     * load only when this value is above zero.
     */
    public static final long getChangeInterval(HashMap params) {
        return getLongParam(params, "changeInterval", 10000L);
    }

    public static final int getAnimationType(HashMap params) {
        return getIntParam(params, "animationType", 2);
    }

    public static final long getAnimationDuration(HashMap params) {
        return getLongParam(params, "animationDuration", 1000L);
    }

    /**
     * The default 5 has no case in setFlipAnimation, so it selects the linear interpolator.
     */
    public static final int getAnimationInterpolator(HashMap params) {
        return getIntParam(params, "animationInterpolator", 5);
    }

    public static final String getImageUrl(HashMap params) {
        return getStringParam(params, "imageUrl","http://www.publisher.example/images/global/logo.jpg");
    }

    public static final String getRedirectUrl(HashMap params) {
        return getStringParam(params, "imgRedirectUrl","http://m.publisher.example/");
    }
}
