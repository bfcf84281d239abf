/*
 * Routes WeChat SDK traffic for the app: depending on the "type" intent extra, it either sends an
 * authorization request or builds a text, webpage or image share for WeChat, then closes itself.
 * initData creates and registers the IWXAPI, passes the current intent to eventHandler, and then
 * branches on type. onNewIntent repeats that dispatch for intents that arrive later. Webpage and
 * image shares load a bitmap on a background thread; BitmapLoader is given the handler and the
 * code 1 or 2, which handleMessage uses to pick the share kind. A successful authorization yields
 * a code that is exchanged for an access token, and the presenter's third-party login then answers
 * through onRequestSuccess.
 */
package com.brivolor.android.modao.wxapi

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Message
import android.widget.Toast
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.ui.activity.LoginActivity
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.ImageUtils
import com.brivolor.android.modao.util.LogUtil
import org.jetbrains.anko.startActivity
import unnamed.ApiService
import unnamed.AppConfig
import unnamed.BaseView
import unnamed.BitmapLoader
import unnamed.DataCallback
import unnamed.LoginPresenter
import unnamed.RequestCallback

class WXEntryActivity : BaseActivity(), BaseView {
    /**
     * Set in initData; every later use forces it with !!, so the send methods and onNewIntent
     * depend on initData having run first.
     */
    private var wxApi: IWXAPI? = null
    var authRequest: SendAuth.Req? = null
    /**
     * Assigned only for the three share types; the handler and share methods read it, so touching
     * it on the login path throws UninitializedPropertyAccessException.
     */
    lateinit var sharamap: Map<String, Any>
    /**
     * Holds the downloaded or fallback bitmap only until the thumbnail exists; it is recycled
     * right after whenever scaling produced a new bitmap.
     */
    lateinit var shareImage: Bitmap
    val presenter: LoginPresenter by lazy {
        LoginPresenter(this)
    }
    private val authScope = "snsapi_userinfo"
    private val authState = "login_state"
    val thumbSize = 100
    /**
     * Read once, lazily, from the launch intent; onNewIntent replaces the intent but does not
     * re-run the branch in initData.
     */
    private val shareType by lazy { intent.getStringExtra("type") }
    /**
     * Compared against the string "true"; any other value, including a missing extra, selects the
     * chat session scene.
     */
    val isTimeline by lazy { intent.getStringExtra("isTimeline") }

    var shareBaseUrl = "https://api.shareapp.example/h5-share"


    /**
     * Messages are handled on the Looper current when the field is built, so the send and finish
     * run there even when the bitmap came from a worker thread.
     */
    val handler = @SuppressLint("HandlerLeak")
    object : Handler() {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Code 1 builds a webpage share; bmp may be null, and the app logo is used instead.
            if (msg.what == 1) {
                var bmp: Bitmap?  = msg.obj as? Bitmap
                //初始化WXWebpageObject，填写url
                val webpage = WXWebpageObject()
                if (sharamap.containsKey("share_uri")){
                    // Any uri containing "http" anywhere counts as absolute; otherwise it is
                    // appended to shareBaseUrl as-is, with no separator added.
                    if (sharamap["share_uri"].toString().indexOf("http") != -1){//完整链接
                        webpage.webpageUrl = sharamap["share_uri"].toString()
                    }else{//相对路径
                        webpage.webpageUrl = shareBaseUrl + sharamap["share_uri"]
                    }
                }else{
                    webpage.webpageUrl = shareBaseUrl
                }
                //用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
                val msg1 = WXMediaMessage(webpage)
                // toString on a missing key gives the text "null", which then becomes the title.
                msg1.title = sharamap["share_title"].toString()
                msg1.description = sharamap["share_desc"].toString()
                shareImage = bmp ?: BitmapFactory.decodeResource(resources, R.drawable.modao_logo)
                // The thumbnail is forced to 100x100 whatever the aspect ratio; createScaledBitmap
                // can return the same object, hence the identity check before recycling.
                val thumbBmp = Bitmap.createScaledBitmap(shareImage, thumbSize, thumbSize, true)
                if (thumbBmp !== shareImage) shareImage.recycle()
                msg1.thumbData = ImageUtils.bmpToByteArray(thumbBmp, true)
                //构造一个Req
                val req = SendMessageToWX.Req()
                req.transaction = buildTransaction("webpage")
                req.message = msg1
                req.scene = if ("true" == isTimeline)
                    SendMessageToWX.Req.WXSceneTimeline
                else
                    SendMessageToWX.Req.WXSceneSession
                wxApi!!.sendReq(req)
                finish()
            }
            // Code 2 shares the picture itself and has no fallback, so a null bitmap fails at
            // bmp!!.
            if (msg.what == 2) {
                val bmp = msg.obj as? Bitmap
                //初始化 WXImageObject 和 WXMediaMessage 对象
                val imgObj = WXImageObject(bmp)
                val wxMediaMessage = WXMediaMessage()
                wxMediaMessage.mediaObject = imgObj
                //设置缩略图
                val thumbBmp = Bitmap.createScaledBitmap(bmp!!, thumbSize, thumbSize, true)
                if (thumbBmp !== bmp) bmp.recycle()
                wxMediaMessage.thumbData = ImageUtils.bmpToByteArray(thumbBmp, true)
                //构造Req
                val req = SendMessageToWX.Req()
                req.transaction = buildTransaction("img")
                req.message = wxMediaMessage
                req.scene = if ("true" == isTimeline)
                    SendMessageToWX.Req.WXSceneTimeline
                else
                    SendMessageToWX.Req.WXSceneSession
                //调用api接口发送数据到微信
                wxApi!!.sendReq(req)
                finish()
            }

        }
    }

    /**
     * Handles both authorization and share results; every branch finishes the activity except a
     * successful authorization, which stays open for the token exchange and login.
     */
    var eventHandler: IWXAPIEventHandler = object : IWXAPIEventHandler {
        override fun onResp(resp: BaseResp) {
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                    Toast.makeText(this@WXEntryActivity, "取消操作", Toast.LENGTH_SHORT).show()
                    finish()
                }
                // Only an authorization response carries a code; any other successful response is
                // treated as a finished share.
                BaseResp.ErrCode.ERR_OK -> if (resp is SendAuth.Resp) {
                    val code = resp.code
                    requestAccessToken(code)
                }else{
                    LogUtil.e("分享成功"+resp.type)
                    finish()
                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    Toast.makeText(this@WXEntryActivity, "取消操作", Toast.LENGTH_SHORT).show()
                    finish()
                }
                else -> {
                    Toast.makeText(this@WXEntryActivity, "操作失败", Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
        }

        override fun onReq(baseReq: BaseReq) {

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_weixin_main
    }

    override fun initData() {
        wxApi = WXAPIFactory.createWXAPI(this, Common.APP_ID, true)
        wxApi?.registerApp(Common.APP_ID)
        // A NullPointerException from dispatching the intent is printed and ignored, so the type
        // branch below still runs.
        try {
            wxApi?.handleIntent(intent, eventHandler)
        } catch (e: NullPointerException) {
            e.printStackTrace();
        }

        // A missing or unknown type does nothing, leaving the activity open.
        when (shareType) {
            "login" ->{
                sendLoginRequest()
            }
            "shareUrl" ->{
                // The extra must be a Serializable map; anything else fails the unchecked cast
                // with ClassCastException.
                sharamap = intent.getSerializableExtra("sharemap") as MutableMap<String, Any>
                shareWebpage()
            }
            "shareText" ->{
                sharamap = intent.getSerializableExtra("sharemap") as MutableMap<String, Any>
                shareText()
            }
            "shareImage" ->{
                sharamap = intent.getSerializableExtra("sharemap") as MutableMap<String, Any>
                shareImageData()
            }
        }

    }

    /**
     * 登录
     */
    fun sendLoginRequest() {
        // Scope and state are fixed; onResp does not check the returned state.
        authRequest = SendAuth.Req()
        authRequest!!.scope = authScope
        authRequest!!.state = authState
        wxApi!!.sendReq(authRequest)
        finish()
    }

    /**
     * 网页分享
     */
    fun shareWebpage() {
        // share_image must be present and non-empty to be downloaded; otherwise a code-1 message
        // with a null obj goes straight to the handler, which then uses the logo.
        if (sharamap.containsKey("share_image") && sharamap["share_image"].toString().length > 0){
            Thread(BitmapLoader(handler,sharamap["share_image"].toString(),1)).start()
        }else{
            val msg = Message.obtain()
            msg.obj = null
            msg.what = 1
            handler.sendMessage(msg)
        }
    }

    /**
     * 文本分享
     */
    fun shareText() {
        //初始化一个WXTextObject对象，填写分享的文本内容
        val textObj = WXTextObject()
        // share_title becomes the shared text, while share_desc only fills the message
        // description.
        textObj.text = sharamap["share_title"].toString()
        //用WXTextObject对象初始化一个WXMediaMessage对象
        val msg = WXMediaMessage()
        msg.mediaObject = textObj
        msg.description = sharamap["share_desc"].toString()
        //构造一个Req
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("text")
        req.message = msg
        req.scene = if ("true" == isTimeline)
            SendMessageToWX.Req.WXSceneTimeline
        else
            SendMessageToWX.Req.WXSceneSession
        //调用api接口发送数据到微信
        wxApi!!.sendReq(req)
        finish()
    }

    /**
     * 分享网络图片
     */
    fun shareImageData() {
        // No presence check here: a missing share_image is handed on as the string "null".
        Thread(BitmapLoader(handler,sharamap["share_image"].toString(), 2)).start()
    }

    /**
     * 构造一个用于请求的唯一标识
     */
    private fun buildTransaction(type: String?): String {
        // Prefixes the current milliseconds with the type, e.g. "img" plus the timestamp; two
        // calls within the same millisecond get the same value.
        return if (type == null)
            System.currentTimeMillis().toString()
        else
            type + System.currentTimeMillis()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent pointing at the latest WeChat callback before it is
        // dispatched.
        setIntent(intent)
        wxApi!!.handleIntent(intent, eventHandler)
    }

    private fun requestAccessToken(code: String) {
        // The token endpoint path is appended to AppConfig.WECHAT_URL with no separator, and the
        // app id, secret and code go in as query parameters.
        val bodyUrl = AppConfig.WECHAT_URL + "sns/oauth2/access_token?appid=" + Common.APP_ID + "&secret=" + Common.APP_SECRET + "&code=" + code + "&grant_type=authorization_code"
        ApiService.createService().getUrl(bodyUrl).enqueue(
            RequestCallback(0, object : DataCallback<Map<String, Any>> {
                override fun onError(type: Int, msg: String?, code: Int) {
                    // msg!! throws if an error arrives without a message.
                    Toast.makeText(this@WXEntryActivity, msg!!, Toast.LENGTH_SHORT).show()
                }

                override fun onSuccess(type: Int, result: Map<String, Any>) {
                    // openid is only logged; loginThirdParty receives only the access token,
                    // tagged "wechat".
                    val openid = result["openid"].toString()
                    val access_token = result["access_token"].toString()
                    LogUtil.e("$openid token received")
                    presenter.loginThirdParty("wechat",access_token)
                }

            })
        )

    }

    /**
     * Code 4 results carry is_bind and, when the account is bound, a data map for
     * handleLoginResult; code 3 hides the loading view and navigates by presenter.newUser.
     */
    override fun onRequestSuccess(code: Int, result: Map<String, Any>) {
        if (code == 4){
            Common.LogMap(result)
            // toBoolean is true only for "true" in any letter case, so a missing key (the text
            // "null") counts as unbound.
            val isBind = result["is_bind"].toString().toBoolean()
            if (isBind) {//已绑定账号
                showLoading("正在登录，请稍候")
                presenter.handleLoginResult(prefs!!, result["data"] as MutableMap<String, Any>)
            } else {//跳转绑定账号页面
                // Unbound accounts go to LoginActivity with the whole result map, and this
                // activity is not finished here.
                startActivity<LoginActivity>("map" to result)
            }
        }

        if (3 == code){
            hideLoading2()
            ondirectIndex(presenter.newUser)
        }
    }

    /**
     * Any reported error shows its message and closes the activity.
     */
    override fun showError(msg: String) {
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show()
        finish()
    }

}
