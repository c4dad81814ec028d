/*
 * Acts as the Cocos2d-x activity and registers itself with AndroidNDKHelper, so its public methods
 * that take a JSONObject serve as handlers for named messages from native code. Several of them
 * reply through SendMessageWithParameters under a fixed message name. The handlers cover memory
 * checks and release through MemoryUtility, Facebook and Twitter image sharing, ads through
 * AdsServices, URL and store links, saving a capture to the gallery, and local push scheduling
 * with AlarmManager and NotifiService. Share text comes from two overlay EditText boxes that
 * setUpInputShareMessage builds, so that call must come before the share and show handlers. The
 * capture bytes are kept in a field so a Facebook post can resume after login.
 */
package jp.co.dalrenex.memory;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easyndk.classes.AndroidNDKHelper;
import com.growthpush.GrowthPush;
import com.growthpush.model.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import jp.appAdForce.android.AnalyticsManager;
import jp.appAdForce.android.cocos2dx.Cocos2dxAdManager;
import jp.co.dalrenex.memory.commonlib.Constant;
import jp.co.dalrenex.memory.commonlib.CustomSharedPreferences;
import jp.co.dalrenex.memory.commonlib.MemoryUtility;
import jp.co.dalrenex.memory.commonlib.ShowLog;
import jp.co.dalrenex.memory.service.NotifiService;
import jp.co.dalrenex.memory.socials.facebook.FaceBookProfiles;
import jp.co.dalrenex.memory.socials.facebook.FaceBookUtil;
import jp.co.dalrenex.memory.socials.twitter.Twitt_Sharing;
import jp.co.dalrenex.memory.view.AdsServices;

import org.apache.commons.io.FileUtils;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the Facebook and Twitter listener interfaces so the two share helpers can report
 * login, profile and post results back to this activity.
 */
public class AppActivity extends Cocos2dxActivity implements FaceBookUtil.OnFaceBoookListener, Twitt_Sharing.ShareTwitterListener {
    private static final String TAG = "AppActivity";

    /**
     * Passed with the secret to the Twitt_Sharing constructor in onCreate.
     */
    static String TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
    static String TWITTER_CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

    Twitt_Sharing twitt_sharing;
    FaceBookUtil mFb;
    /**
     * Created only by setUpInputShareMessage, and they stay null until it runs; their text is what
     * gets posted, not the "message" parameter of a share request.
     */
    EditText _editFB;
    EditText _editTW;
    RelativeLayout _layout;

    /**
     * Bytes of the last capture read by shareFacebook, kept so onGetProfileSuccess can post them
     * once a login started there completes.
     */
    byte[] _data;
    String _captureFilePath;
    /**
     * Stored from each share request and logged; the posting code reads the edit boxes instead.
     */
    String _message;

    // The period for local push first time start
    long PUSH_FIRST_TIME_INTERVAL = (1000 * 60 * 60 * 4); // 4 hour

    // The period for local push repeat task
    long PUSH_PERIOD_TIME_INTERVAL = (1000 * 60 * 5); // 5 minutes

    /**
     * Static handle to the latest created instance, set at the end of onCreate, so the static
     * openURL can start an activity.
     */
    private static AppActivity me = null;

    AdsServices _adService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers this activity as the target of native messages, so the JSONObject handlers
        // below can be reached by name.
        AndroidNDKHelper.SetNDKReceiver(this);

        // Must run before any CustomSharedPreferences read below, including the Facebook token and
        // first-start flag.
        CustomSharedPreferences.init(this);

        String fbToken =  CustomSharedPreferences.getPreferences(Constant.FACEBOOK_TOKEN, "");
        String  fbID = CustomSharedPreferences.getPreferences(Constant.FACEBOOK_ID,"");

        // Reuse an existing Facebook session: this activity still gets its own helper, which
        // restores the saved token, so it stays signed in. Otherwise create a new helper.
        if(FaceBookUtil.mFb != null && FaceBookUtil.mFb.getSession()!=null ){

            mFb = new FaceBookUtil(this, this);
            mFb.setListener(this);

            if(fbToken.length() > 0 && fbID.length() >0){
                //If have token, do nothing
            }

        }else{

            mFb = new FaceBookUtil(this, this);
            mFb.setListener(this);

        }

        // The listener must be set before any shareTwister call, or the post result would not
        // reach postTwitterComplete or postTwitterFailed.
        twitt_sharing = new Twitt_Sharing(this , TWITTER_CONSUMER_KEY , TWITTER_CONSUMER_SECRET);
        twitt_sharing.setListener(this);

        _adService = new AdsServices(AppActivity.this);

        // Any broadcast with action "Schedule repeat" received while this activity lives calls
        // startLocalService(1); onDestroy unregisters it to pair with this call.
        registerReceiver(mReceiver, new IntentFilter("Schedule repeat"));
        // The flag defaults to true, so only the first launch gets here. It is cleared before
        // scheduling, so later launches skip the four-hour first-boot alarm.
        if (CustomSharedPreferences.getPreferences(Constant.IS_FIRST_START_APP_PREF, true)) {
            CustomSharedPreferences.setPreferences(Constant.IS_FIRST_START_APP_PREF, false);
            Log.i("Memory", "push local on first boot");
            startLocalService(0);
        }

        me = this;
        // Initializes the push client with the credential ID in production mode, then registers
        // for remote push with the sender ID. The Launch event is tracked on every onCreate, not
        // only the first.
        GrowthPush.getInstance().initialize(getContext(), 0, "YOUR_GROWTHPUSH_CREDENTIAL_ID", Environment.production, true).register("YOUR_GCM_SENDER_ID");
        GrowthPush.getInstance().trackEvent("Launch");
        GrowthPush.getInstance().setDeviceTags();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the conversion check and the session start are reported each
        // time the app comes to the foreground.
        Cocos2dxAdManager.sendConversionWithUrlScheme(this);
        AnalyticsManager.sendStartSession(this);

        // Keep the soft keyboard hidden
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    public void checkMemory(JSONObject parameters) {

        try {
            if (parameters != null) {
                // Read and logged only; a missing key throws JSONException, which the outer catch
                // swallows, so no reply is sent.
                int _isDeepRelease = parameters.getInt("isDeepRelease");
                Log.i("Value of _isDeepRelease", String.valueOf(_isDeepRelease));

                int _autoCheck = parameters.getInt("autoCheck");
                Log.i("Value of _autoCheck", String.valueOf(_autoCheck));

                JSONObject message = new JSONObject();
                try {
                    // Percentage of free memory from MemoryUtility; if a put fails, the partly
                    // filled message is still sent below.
                    int result = MemoryUtility.getPercentFreeMemory(this);
                    Log.i("free memory", String.valueOf(result));

                    message.put("test_response", "Greetings from Android!");
                    message.put("freeMemory", result);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // Chooses the reply name: 0 means a check the user asked for and goes to
                // "checkMemoryWithData"; any other value goes to "checkMemoryPeriodWithData".
                if (_autoCheck == 0) {
                    AndroidNDKHelper.SendMessageWithParameters("checkMemoryWithData", message);
                } else {
                    AndroidNDKHelper.SendMessageWithParameters("checkMemoryPeriodWithData", message);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void releaseMemory(JSONObject parameters) {
        try {
            if (parameters != null) {
                int _isDeepRelease = parameters.getInt("isDeepRelease");
                Log.i("Value of _isDeepRelease", String.valueOf(_isDeepRelease));

                JSONObject message = new JSONObject();


                // Any nonzero isDeepRelease, not only 1, selects the deep scan; for example 2
                // gives true.
                boolean isDeepScan;
                if (_isDeepRelease == 0) {
                    isDeepScan = false;

                } else {
                    isDeepScan = true;
                }
                try {

                    // Releases memory through MemoryUtility.getFreeMemoryAfter and reports the
                    // returned free-memory figure as "releaseMemoryWithData".
                    int result = MemoryUtility.getFreeMemoryAfter(this, isDeepScan);

                    message.put("test_response", "Greetings from Android!");
                    message.put("freeMemory", result);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AndroidNDKHelper.SendMessageWithParameters("releaseMemoryWithData", message);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Despite its name, calls MemoryUtility.killProcess with the deep-scan choice and replies
     * "checkMemoryAfterWithData" with that result under "freeMemory".
     */
    public void getFreeMemoryAfter(JSONObject parameters) {
        try {
            if (parameters != null) {
                int _isDeepRelease = parameters.getInt("isDeepRelease");
                Log.i("Value of _isDeepRelease", String.valueOf(_isDeepRelease));

                JSONObject message = new JSONObject();


                boolean isDeepScan;
                int result;
                if (_isDeepRelease == 0) {
                    isDeepScan = false;

                } else {
                    isDeepScan = true;
                }
                try {
                        result = MemoryUtility.killProcess(this, isDeepScan);

                    message.put("test_response", "Greetings from Android!");
                    message.put("freeMemory", result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AndroidNDKHelper.SendMessageWithParameters("checkMemoryAfterWithData", message);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void shareFacebook(JSONObject parameters) {
        try {
            if (parameters != null) {
                _message = parameters.getString("message");
                Log.i("Value of message", _message);

                _captureFilePath = parameters.getString("captureFilePath");
                Log.i("Value of _captureFilePath", _captureFilePath);

                try {
                    // Reads the whole capture into memory; on IOException nothing is posted and no
                    // login starts.
                    _data = FileUtils.readFileToByteArray(new File(_captureFilePath));
                    // With a live static session, posts the Facebook box text with the image at
                    // once. Otherwise it logs in, and onGetProfileSuccess posts the stored _data
                    // afterwards.
                    if(FaceBookUtil.mFb != null && FaceBookUtil.mFb.getSession()!=null ){

                        mFb.postImageonWall(_editFB.getText().toString(), _data);

                    }else{

                        mFb.login(true);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void shareTwister(JSONObject parameters){
        if(parameters!=null){
            try {
                _message = parameters.getString("message");
                Log.i("Value of message",_message);

                _captureFilePath = parameters.getString("captureFilePath");
                Log.i("Value of _captureFilePath",_captureFilePath);

                // With no network nothing is posted and neither Twitter callback fires, so native
                // code gets no shareCallback.
                if(MemoryUtility.isNetworkAvailable(this)){

                    twitt_sharing.shareToTwitter(_editTW.getText().toString(), new File(_captureFilePath));

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the given URL with ACTION_VIEW; a missing "url" key is caught and nothing is opened.
     */
    public void openURL(JSONObject parameters) {
        if (parameters != null) {
            try {
                String _url = parameters.getString("url");
                Log.i("Value of _url", _url);

                Intent i1 = new Intent(Intent.ACTION_VIEW);

                i1.setData(Uri.parse(_url));

                startActivity(i1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void reviewApp(JSONObject parameters) {

        /*
         *	直接GooglePlayStoreのアプリの評価ページを開くインテントを投げる
         */
        Intent intent = new Intent(Intent.ACTION_VIEW);

        // Builds a market URI from this app's package name, so it follows the installed package
        // without any constant.
        intent.setData(Uri.parse("market://details?id=" + getPackageName()));

        startActivity(intent);
    }

    public void showIconAds(JSONObject parameters) {
        if (parameters != null) {
            try {
                // All three keys are needed; a missing one stops the request before AdsServices is
                // called.
                int noIcon = parameters.getInt("noIcon");
                Log.i("Value of noIcon", String.valueOf(noIcon));

                int _position = parameters.getInt("position");
                Log.i("Value of _position", String.valueOf(_position));

                int spotNo = parameters.getInt("spotNo");

                _adService.addAdstirIcon(noIcon,_position,spotNo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The parameter is ignored; the handler only forwards to AdsServices, as do the next two.
     */
    public void showAppliPromotion(JSONObject parameter) {

        _adService.callAppliPromotion();

    }

    public void showPopUpAds(JSONObject parameter) {

        _adService.callImobile();

    }

    public void showBannerAds(JSONObject parameter) {

        _adService.addAdstirBanner();

    }


    /**
     * Needs noIcon and spotNo; ads are shown only if both keys are present.
     */
    public void showAll(JSONObject parameters) {
        if (parameters != null) {
            try {
                int noIcon = parameters.getInt("noIcon");
                int spotNo = parameters.getInt("spotNo");

                _adService.showAll(noIcon, spotNo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void hideAll(JSONObject parameter) {
        _adService.hideAll();
    }

    public void settingPush(JSONObject parameters) {
        if (parameters != null) {
            try {
                int _isReceiverPush = parameters.getInt("isReceiverPush");
                Log.i("Value of _isReceiverPush", String.valueOf(_isReceiverPush));

                // A value of 1 starts the push only when no NotifiService alarm exists, and 0
                // stops it only when one does. Any other value, or a request for the current
                // state, changes nothing.
                if (_isReceiverPush == 1 && !isServiceRunning()) {

                    // Clears the guard that startLocalService(1) checks; without this, a schedule
                    // made earlier would keep the repeating alarm from being set again after a
                    // stop.
                    CustomSharedPreferences.setPreferences("isScheduled", false);

                    startLocalService(1);
                } else if (_isReceiverPush == 0 && isServiceRunning()) {
                    stopLocalService();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isServiceRunning() {

        // FLAG_NO_CREATE returns null when no alarm PendingIntent for NotifiService exists, so this
        // check never creates one.
        boolean isWorking = (PendingIntent.getService(AppActivity.this, 0, new Intent(AppActivity.this, NotifiService.class), PendingIntent.FLAG_NO_CREATE) != null);

        if (isWorking) {
            Log.i(TAG,"Alarm is schedukled");
        }
        return isWorking;
    }

    /**
     * Type 0 sets the one-shot first-boot alarm; any other type sets the repeating alarm at most
     * once while "isScheduled" stays true.
     */
    private void startLocalService(int type) {
        if (type == 0) {

            Intent myIntent = new Intent(AppActivity.this, NotifiService.class);
            // The service reads "1stTime" to tell the first-boot run from the repeats.
            myIntent.putExtra("1stTime", true);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            PendingIntent pendingIntent1 = PendingIntent.getService(AppActivity.this, 0, myIntent, 0);

            Calendar c = Calendar.getInstance();

            ShowLog.showLogError("START SCR", "Date: " + c.get(Calendar.DATE) + " **HOUR: " + c.get(Calendar.HOUR) + " **MiNUTES: " + c.get(Calendar.MINUTE));

            // Fires once at boot-relative time now plus 14,400,000 ms, which is 1000 × 60 × 60 ×
            // 4, four hours. The clock counts time in sleep, and WAKEUP wakes the device to
            // deliver it.
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + PUSH_FIRST_TIME_INTERVAL, pendingIntent1);

        } else {
            boolean isSchedule = CustomSharedPreferences.getPreferences("isScheduled", false);

            //The schedules job should be run just one time.
            if (!isSchedule) {

                CustomSharedPreferences.setPreferences("isScheduled", true);

                Log.i("NotifiService", "schedule repreat");

                Intent myIntent1 = new Intent(AppActivity.this, NotifiService.class);
                myIntent1.putExtra("1stTime", false);
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                // FLAG_UPDATE_CURRENT puts this "1stTime" value into the PendingIntent that the
                // first-boot alarm may have left, so the repeats do not carry its true.
                PendingIntent pendingIntent1 = PendingIntent.getService(AppActivity.this, 0, myIntent1, PendingIntent.FLAG_UPDATE_CURRENT);

                Calendar aCalendar = Calendar.getInstance();
                aCalendar.setTimeInMillis(System.currentTimeMillis());

                // Three days ahead at 13:00 local time; for example a call on a Monday at 09:42:17
                // gives Thursday 13:00:17, since seconds and milliseconds are not reset.
                aCalendar.add(Calendar.DATE, 3);
                aCalendar.set(Calendar.HOUR_OF_DAY, 13);
                aCalendar.set(Calendar.MINUTE, 0);

                // Repeats every 1,200,000 ms, which is 20 minutes, on wall-clock time from that
                // first trigger.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, aCalendar.getTimeInMillis(), 1200000L, pendingIntent1);

            }

        }

    }


    /**
     * Stops the running service and cancels its pending alarm and the PendingIntent itself, so
     * that isServiceRunning no longer finds it.
     */
    private void stopLocalService() {
        Intent myIntent = new Intent(AppActivity.this, NotifiService.class);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getService(AppActivity.this, 0, myIntent, 0);
        // Stops a running instance as well, since cancelling the alarm only prevents future
        // starts.
        stopService(new Intent(AppActivity.this, NotifiService.class));
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
    }

    /**
     * Public and final so the same instance is passed to both registerReceiver and
     * unregisterReceiver.
     */
    public final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent)

        {
            Log.i("BroadcastReceiver", "AAAA");
            startLocalService(1);
        }
    };

    public void getUUID(JSONObject parameter) {
        if (parameter != null) {
            // A new random UUID on each call; it is not stored, so repeated calls return different
            // values.
            UUID uuid = UUID.randomUUID();
            String uuidStr = uuid.toString();
            JSONObject message = new JSONObject();

            try {
                message.put("UDID", uuidStr);
                Log.i(TAG, "UUID " + uuid);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Replies "returnUUID" with the value under the key "UDID".
            AndroidNDKHelper.SendMessageWithParameters("returnUUID", message);
        }
    }

    public void saveImageToPhotos(JSONObject parameters) throws IOException {
        if (parameters != null) {
            try {
                String pathSource = parameters.getString("captureFilePath");
                Log.d("Kha", "Scanned " + pathSource + ":");

                // Decodes the capture into a Bitmap, which is re-encoded below as PNG.
                Bitmap bm = BitmapFactory.decodeFile(pathSource);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");

                // Saves into a "goodroids" folder under the public Pictures directory; mkdirs does
                // nothing when the folder already exists.
                File path = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES+"/goodroids");
                path.mkdirs();

                // The name is "avarta_" plus the local time in the yyyy-MM-dd_HH-mm-ss pattern, so
                // two saves within the same second use the same name.
                File imageFile = new File(path, "avarta_" + sdf.format(new Date()) + ".png");
                FileOutputStream out = new FileOutputStream(imageFile);

                try {
                    // PNG is lossless, so the quality value of 100 has no effect on the output.
                    bm.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();

                    // Asks the media scanner to index the new file so gallery apps list it; the
                    // callback only logs the path and the content URI.
                    MediaScannerConnection.scanFile(this, new String[] { imageFile.getAbsolutePath() }, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    Log.i("ExternalStorage", "Scanned " + path + ":");
                                    Log.i("ExternalStorage", "-> uri=" + uri);
                                }
                            });
                } catch (Exception e) {
                    // Any failure while writing or scanning is rethrown as a plain IOException
                    // without the cause; the finally block still closes the stream.
                    throw new IOException();
                } finally {
                    out.close();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs onCreate to have run first, because "me" is null until then.
     */
    public static void openURL (String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        me.startActivity(i);
    }

    @Override
    public void onLoginSuccess() {
        ShowLog.showLogError("AppActivity", "onLoginSuccess");

    }

    @Override
    public void onLogoutSuccess() {

    }

    /**
     * Finishes a share that began with a login in shareFacebook by posting the stored capture once
     * the profile arrives.
     */
    @Override
    public void onGetProfileSuccess(FaceBookProfiles fbHodler) {

        if(_data!=null){
            mFb.postImageonWall(_editFB.getText().toString(), _data);
        }
    }

    @Override
    public void onGetProfileFail(FaceBookProfiles fbHodler) {

    }

    @Override
    public void onFail(String message , int errorCode , String errorType) {

    }

    @Override
    public void onCancel(String message) {

    }

    @Override
    public void postFacebookComplete() {

        // Dialogs must be shown on the UI thread, so the Facebook result callbacks post their work
        // there; unlike the Twitter callbacks, they send no shareCallback to native code.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MemoryUtility.showShareDialog(AppActivity.this,"シェアしました");
            }
        });

    }

    @Override
    public void postFacebookFailed() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MemoryUtility.showShareDialog(AppActivity.this,"シェア失敗しました");
            }
        });

    }

    @Override
    public void postTwitterComplete() {

        // Tells native code first that the share attempt ended, then shows the success dialog.
        shareCallback();
        MemoryUtility.showShareDialog(this,"投稿しました");
    }

    @Override
    public void postTwitterFailed() {

        // Sends the same shareCallback on failure, so native code hears of both outcomes the same
        // way.
        shareCallback();
        MemoryUtility.showShareDialog(this,"投稿失敗しました");
    }

    public void setUpInputShareMessage(JSONObject param){

        String _messageFB = "";
        String _messageTW = "";
        int _x = 0;
        int _y = 0;
        int _width = 0;
        int _height = 0;

        // If a key is missing, reading stops there: values already read are kept and the rest stay
        // "" or 0. For example, with no "left" key, both texts are set but width stays 0.
        if (param != null) {
            try {
                _messageFB = param.getString("messageFB");
                _messageTW = param.getString("messageTW");

                _x = param.getInt("left");
                _y = param.getInt("top");

                _width = param.getInt("width");
                _height = param.getInt("height");

                Log.i("Value of messageFB", _messageFB);
                Log.i("Value of _messageTW", _messageTW);
                Log.i("Value of _x", String.valueOf(_x));
                Log.i("Value of _y", String.valueOf(_y));
                Log.i("Value of _width", String.valueOf(_width));
                Log.i("Value of _height", String.valueOf(_height));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Builds the full-screen overlay and both edit boxes only on the first call; later calls
        // just move them and reset their text.
        if(_layout==null){

            _layout = new RelativeLayout(this);
            RelativeLayout.LayoutParams param1 =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
                    );

            addContentView(_layout, param1);

            _editFB = new EditText(this);
            _editTW = new EditText(this);

            setupTxtBox(_editFB, _x, _y, _width, _height, _messageFB);
            setupTxtBox(_editTW, _x, _y, _width, _height, _messageTW);

            _editFB.setHint("シェア文言を入力してください");

            _layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Hides the keyboard for both boxes on any touch of the overlay; returning
                    // false lets the touch go on to other handlers.
                    if(_layout!=null){

                        MemoryUtility.hideKeyBoard(AppActivity.this,_editFB);
                        MemoryUtility.hideKeyBoard(AppActivity.this,_editTW);
                    }

                    return false;
                }
            });
        }

        // Applies the caller's size and margins in raw pixels, with no density scaling, and only
        // when width is positive. Both boxes share one LayoutParams object.
        if(_width>0){

            RelativeLayout.LayoutParams editParam1 = new RelativeLayout.LayoutParams(_width, _height);
            editParam1.setMargins(_x, _y, 0, 0);
            _editFB.setLayoutParams(editParam1);
            _editTW.setLayoutParams(editParam1);
        }


        _editFB.setText(_messageFB);
        _editTW.setText(_messageTW);


        // Leaves the overlay hidden; showInputShareMessage makes it and one box visible.
        _layout.setVisibility(View.GONE);

    }

    /**
     * Adds the box to the overlay with density-scaled defaults; at density 2.0 that is 300 × 340
     * px with margins 380 and 200. The position and message arguments are not used here, and
     * setUpInputShareMessage applies its own values afterwards.
     */
    private void setupTxtBox(EditText edtxt, int left, int top, int width, int height, String message){
        float densty = getResources().getDisplayMetrics().density;
        if(_layout!=null){
            edtxt.setTextColor(Color.parseColor("#d100d6"));

            RelativeLayout.LayoutParams editParam = new RelativeLayout.LayoutParams((int)(densty * 150), (int)(densty * 170));
            editParam.setMargins((int)(densty * 190), (int)(densty * 100), 0, 0);
            _layout.addView(edtxt, editParam);

            edtxt.setBackgroundColor(Color.TRANSPARENT);

            edtxt.setGravity(Gravity.TOP | Gravity.LEFT);

            edtxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                    // Masking keeps only the action bits, so DONE or NEXT matches even when extra
                    // IME flags are set.
                    switch(actionId & EditorInfo.IME_MASK_ACTION) {
                        case EditorInfo.IME_ACTION_DONE:
                        case EditorInfo.IME_ACTION_NEXT:

                            Log.d(TAG, "done input");

                            // Hides the overlay as INVISIBLE rather than GONE. Returning false
                            // keeps the default IME handling.
                            _layout.setVisibility(View.INVISIBLE);

                            break;
                    }

                    return false;
                }
            });
        }

    }

    public void showInputShareMessage(JSONObject parameters) {
        try {
            if (parameters != null) {
                boolean _shareFB = parameters.getBoolean("shareFB");
                Log.i("Value of _shareFB", String.valueOf(_shareFB));

                // Does nothing until setUpInputShareMessage has built the overlay; after that
                // exactly one of the two boxes is shown.
                if(_layout!=null){

                    if(_shareFB){

                        _editFB.setVisibility(View.VISIBLE);

                        _editTW.setVisibility(View.GONE);

                    }else{

                        _editFB.setVisibility(View.GONE);

                        _editTW.setVisibility(View.VISIBLE);

                    }

                    _layout.setVisibility(View.VISIBLE);

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replies under the same name as the request, with the navigation bar height from
     * MemoryUtility.
     */
    public void getHeightOfNavigationBar(JSONObject parameter){

        int height = MemoryUtility.getNavigationBarHeight(AppActivity.this);
        JSONObject message = new JSONObject();

        try {

            message.put("height", height);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNDKHelper.SendMessageWithParameters("getHeightOfNavigationBar", message);
    }
    public void hideInputShareMessage(JSONObject parameter){
        if(_layout!=null){

            _layout.setVisibility(View.GONE);
        }
    }


    /**
     * Shows the review dialog for the given level; a missing "level" key shows nothing.
     */
    public void showReview(JSONObject parameters){
        if(parameters!=null){
            try {
                int lv = parameters.getInt("level");
                Log.i("Value of lv", String.valueOf(lv));

                MemoryUtility.showReviewDialog(AppActivity.this, lv);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends an empty message; only its name tells native code that a Twitter share attempt has
     * ended.
     */
    private void shareCallback(){

        JSONObject message = new JSONObject();

        AndroidNDKHelper.SendMessageWithParameters("shareCallback", message);
    }

}
