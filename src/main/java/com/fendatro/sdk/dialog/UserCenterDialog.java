/*
 * Builds and runs a user-center dialog that shows a grid of tiles and routes each tap to another
 * dialog, a web page or an external browser. initView reads the fragment arguments and the static
 * BaseInfo config to assemble userCenterData: built-in entries gated by config flags, server
 * button_map entries, an optional 红包 tile and login menu entries. It hands that same list to a
 * GVAdapter and dispatches clicks by tile label. URL tiles get their __KEY__ placeholders filled
 * by change with makeSuggestionParmas, or by injectIsParams. EventBus registration in initView is
 * paired with unregistering in onDestroyView, and the event handlers keep the red-dot icons and
 * the BaseInfo flags in step.
 */
package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendatro.SDK;
import com.fendatro.demo.eventbus.AccountChangeEvent;
import com.fendatro.demo.eventbus.AccountChangeLogoutEvent;
import com.fendatro.demo.eventbus.AccountUpgradeEvent;
import com.fendatro.demo.eventbus.CustomRedDotEvent;
import com.fendatro.demo.eventbus.MsgRedDotEvent;
import com.fendatro.demo.eventbus.RedDotInFloatViewEvent;
import com.fendatro.demo.eventbus.RedPointShowEvent;
import de.greenrobot.event.EventBus;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.API;
import com.fendatro.sdk.activity.CommonWebActivity;
import com.fendatro.sdk.community.CommunityDialog;
import com.fendatro.sdk.dialog.callback.LogOutListern;
import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.ActivityRoleData;
import com.fendatro.sdk.model.Initialation;
import com.fendatro.sdk.model.LoginIntConfig;
import com.fendatro.sdk.model.NoticeBean;
import com.fendatro.sdk.model.SDKUser;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.image.ImageLoader;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.thread.FloatViewExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * des 用户中心
 */
public class UserCenterDialog extends BaseDialogFragment implements View.OnClickListener {

    private ImageView fendatro_btn_login_back;
    private LinearLayout fendatro_ll_account;
    private LinearLayout fendatro_ll_giftbag;
    private LinearLayout fendatro_ll_hongbao;
    private LinearLayout fendatro_ll_kf;
    private LinearLayout fendatro_ll_msg;
    private GridView fendatro_gv_user_center;
    private TextView fendatro_user_center_account;
    private TextView fendatro_tt_hongbao;
    private String[] datasArrays = new String[]{
        "账号", "客服", "礼包", "消息", "注销"
    };
    /**
     * Set to true only by the logout callbacks of the account and switch-account dialogs, just
     * before this dialog closes. onDismiss reads it so the floating view is not brought back after
     * a logout.
     */
    private boolean isLogOut = false;
    /**
     * Tile order here is the grid order. The click handler indexes this list by grid position, so
     * it must stay the same object the adapter holds.
     */
    private ArrayList<ItemUserCenter> userCenterData;

    /**
     * Red-dot icons for the customer-service and message buttons. Their visibility follows
     * BaseInfo.isCustomRedPoint and BaseInfo.isMsgRedPoint and the red-dot events.
     */
    private ImageView fendatro_kf_reddot_iv;
    private ImageView fendatro_msg_reddot_iv;

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_user_center";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void initView(View view) {
        // Arguments overwrite the global red-dot flags before any view reads them. A missing key
        // yields false from getBoolean. With no bundle at all, the previous BaseInfo values stay.
        Bundle bundle = getArguments();
        if(bundle!=null) {
            BaseInfo.isCustomRedPoint = bundle.getBoolean("isLocalCustomRedDot");
            BaseInfo.isMsgRedPoint = bundle.getBoolean("isLocalMsgRedDot");
        }
        // Paired with the unregister in onDestroyView; every onEvent handler below relies on this
        // registration.
        EventBus.getDefault().register(this);
        fendatro_btn_login_back = (ImageView) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_login_back"));
        // dismissAllowingStateLoss lets the back button close the dialog even after the host state
        // has been saved.
        fendatro_btn_login_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        fendatro_ll_account = (LinearLayout) view.findViewById(RUtils.addRInfo("id", "fendatro_ll_account"));
        fendatro_ll_account.setOnClickListener(this);
        fendatro_ll_giftbag = (LinearLayout) view.findViewById(RUtils.addRInfo("id", "fendatro_ll_giftbag"));
        fendatro_ll_giftbag.setOnClickListener(this);
        fendatro_ll_hongbao = (LinearLayout) view.findViewById(RUtils.addRInfo("id", "fendatro_ll_hongbao"));
        fendatro_ll_hongbao.setOnClickListener(this);
        fendatro_tt_hongbao = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tt_hongbao"));
        // The 红包 button label comes from BaseInfo.logo_name when set; otherwise the layout's own
        // text stays.
        if (!TextUtils.isEmpty(BaseInfo.logo_name)) {
            fendatro_tt_hongbao.setText(BaseInfo.logo_name);
        }

        fendatro_ll_kf = (LinearLayout) view.findViewById(RUtils.addRInfo("id", "fendatro_ll_kf"));
        fendatro_kf_reddot_iv = (ImageView) view.findViewById(RUtils.addRInfo("id", "fendatro_kf_reddot_iv"));
        fendatro_msg_reddot_iv = (ImageView) view.findViewById(RUtils.addRInfo("id", "fendatro_msg_reddot_iv"));
        // This only turns the dot on. Hiding it later is left to the event handlers and the
        // message click.
        if(BaseInfo.isCustomRedPoint){
            fendatro_kf_reddot_iv.setVisibility(View.VISIBLE);
        }

        fendatro_ll_kf.setOnClickListener(this);
        fendatro_ll_msg = (LinearLayout) view.findViewById(RUtils.addRInfo("id", "fendatro_ll_msg"));
        if(BaseInfo.isMsgRedPoint){
            fendatro_msg_reddot_iv.setVisibility(View.VISIBLE);
        }
        fendatro_ll_msg.setOnClickListener(this);

        fendatro_gv_user_center = (GridView) view.findViewById(RUtils.addRInfo("id", "fendatro_user_center_gv"));
            // An anonymous ArrayList subclass fills itself in an instance initializer, in a fixed
            // order. 账号 is always added. 消息 is added if mCus is 1, 礼包 if sPac is "1", 客服 if sCus
            // is 1. 切换 is added unless the FENDATRO_USE_FAST_LOGIN metadata flag is true. With
            // every flag on and no fast login, this gives 5 entries.
            userCenterData = new ArrayList<ItemUserCenter>() {{
                add(new ItemUserCenter("fendatro_ic_account", "账号"));
                if(BaseInfo.initialation != null && BaseInfo.initialation.getInfo() !=null ){
                    Initialation.InfoBean initialation = BaseInfo.initialation.getInfo();
                    if(initialation.getConfig().getMCus() == 1){
                        add(new ItemUserCenter("fendatro_ic_account", "消息"));
                    }
                    String sPac = initialation.getConfig().getSPac();
                    if(!TextUtils.isEmpty(sPac) && sPac.equals("1")){
                        add(new ItemUserCenter("fendatro_ic_giftbag", "礼包"));
                    }
                    if(initialation.getConfig().getSCus() == 1){
                       add(new ItemUserCenter("fendatro_ic_custom", "客服"));
                    }
                }
                boolean useFastLogin = CommonUtils.getBooleanFromMateData(getActivity(),"FENDATRO_USE_FAST_LOGIN");
                if(!useFastLogin){
                    add(new ItemUserCenter("fendatro_ic_switch_account", "切换"));
                }
            }};
        // Server button_map entries with show == 1 use the three-argument constructor. They get no
        // local icon, so their image loads from the URL. They also get no open_type, so a tap
        // opens them in a CommunityDialog.
        List<Initialation.InfoBean.ButtonMapBean> mapList = BaseInfo.initialation != null && BaseInfo.initialation.getInfo() != null
                ? BaseInfo.initialation.getInfo().getButton_map() : null;
        if(mapList != null) {
            for (int i = 0; i < mapList.size(); i++) {
                Initialation.InfoBean.ButtonMapBean map = mapList.get(i);
                if(map.getShow() == 1){
                    userCenterData.add(new ItemUserCenter(map.getName(),map.getUrl(),map.getIcon()));
                }
            }
        }
            // activity_type is dereferenced with equals, so it must be non-null whenever this
            // runs. The size already counts button_map entries. For example, 5 built-in plus 2
            // mapped entries puts 红包 at index 5.
            if ((BaseInfo.activity_status == 1 || BaseInfo.status == 1) && BaseInfo.activity_type.equals("21")) {
            fendatro_ll_hongbao.setVisibility(View.VISIBLE);
            // Goes in two places before the current end, so the last two entries stay after it.
            // With 5 entries it lands at index 3; with fewer than 2 it goes first. The menu entries
            // below are appended after this insert and don't move it.
            userCenterData.add(Math.max(0, userCenterData.size()-2), new ItemUserCenter("fendatro_ic_account", "红包"));
        }
        // menuList is read without a null check and must be non-null. Each menu entry keeps its
        // open_type, which decides later how its URL is opened.
        for (int i = 0; i < BaseInfo.menuList.size(); i++) {
            LoginIntConfig.DataBean.Menu menu = BaseInfo.menuList.get(i);
            userCenterData.add(new ItemUserCenter(menu.getName(), menu.getUrl(), menu.getImg_url(), menu.getMemo(), menu.getOpen_type()));
        }
        fendatro_user_center_account = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_user_center_account"));
        // The header shows the username only when a user exists and the name is non-empty.
        if (SDK.getInstance().getUser() != null && !TextUtils.isEmpty(SDK.getInstance().getUser().getUsername())) {
            fendatro_user_center_account.setText(SDK.getInstance().getUser().getUsername());
        }

        if ((BaseInfo.activity_status == 1 || BaseInfo.status == 1) && BaseInfo.activity_type.equals("21")) {
            fendatro_ll_hongbao.setVisibility(View.VISIBLE);
        }
        // bindView prefers the local drawable name over the remote icon URL. Built-in tiles have a
        // drawable name, and server tiles have only a URL.
        GVAdapter<ItemUserCenter> gvAdapter = new GVAdapter<ItemUserCenter>(userCenterData, RUtils.addRInfo("layout", "fendatro_item_usercenter")) {
            @Override
            public void bindView(final ViewHolder holder, final ItemUserCenter item) {
                holder.setText(item.getName());
                if (!TextUtils.isEmpty(item.getIcon())) {
                    holder.setIconViewLocalResource(item.getIcon());
                } else if (!TextUtils.isEmpty(item.getIconUrl())) {
                    ImageLoader.getInstance().loadImage(item.getIconUrl(), holder.getIconView(), true);
                }
            }
        };
        // Column count is the entry count capped at 4. For example, 3 entries give 3 columns and 7
        // entries give 4 columns over two rows. There is always at least one column because 账号 is
        // always present.
        fendatro_gv_user_center.setNumColumns(userCenterData.size() <= 4 ? userCenterData.size() : 4);
        fendatro_gv_user_center.setAdapter(gvAdapter);
        // Dispatch is by label text, not position. Any tile named 账号, 礼包, 客服, 消息 or 切换, including
        // one from the server, opens the built-in dialog and ignores its URL.
        fendatro_gv_user_center.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final ItemUserCenter itemUserCenter = userCenterData.get(position);
                // The 账号, 礼包, 客服 and 消息 branches repeat what onClick does for the matching fixed
                // buttons, so a change to one should be mirrored in the other.
                if ("账号".equals(itemUserCenter.getName())) {
                    LogReportUtils.getDefault().onReportInterval("190");
                    AccountDialog accountDialog = new AccountDialog();
                    accountDialog.setLogOutListern(new LogOutListern() {

                        @Override
                        public void logOut() {
                            isLogOut = true;
                            dismiss();
                        }
                    });
                    accountDialog.show(getFragmentManager(), "accountDialog");
                } else if ("礼包".equals(itemUserCenter.getName())) {
                    LogReportUtils.getDefault().onReportInterval("400");
                    GiftBagDialog giftBagDialog = new GiftBagDialog();
                    giftBagDialog.show(getFragmentManager(), "giftBagDialog");
                } else if ("客服".equals(itemUserCenter.getName())) {
                    LogReportUtils.getDefault().onReportInterval("530");
                    ContactCustomerServicesDialog contactCustomerServicesDialog = new ContactCustomerServicesDialog();
                    // Clearing isLatestCustom lets the next false CustomRedDotEvent hide the
                    // customer-service dot again.
                    isLatestCustom = false;
                    contactCustomerServicesDialog.show(mContext.getFragmentManager(), "contactCustomerServicesDialog");
                }else if("消息".equals(itemUserCenter.getName())){
                    // Opening messages clears the global flag and hides the dot before the message
                    // dialog appears. This state is what onDestroyView later reports to the
                    // floating view.
                    BaseInfo.isMsgRedPoint = false;
                    FloatViewExecutor.setMaxIdState(false);
                    fendatro_msg_reddot_iv.setVisibility(View.INVISIBLE);
                    MsgDialog msgDialog = new MsgDialog();
                    msgDialog.show(getFragmentManager(), "msgDialog");

                }else if("切换".equals(itemUserCenter.getName())){
                    SwitchAccountDialog switchAccountDialog = new SwitchAccountDialog();
                    switchAccountDialog.setLogOutListern(new LogOutListern() {

                        @Override
                        public void logOut() {
                            isLogOut = true;
                            dismissAllowingStateLoss();
                        }
                    });
                    switchAccountDialog.show(getFragmentManager(),"switchAccountDialog");
                }else if("红包".equals(itemUserCenter.getName()) && TextUtils.isEmpty(itemUserCenter.getUrl())){
                    // the activity tile opens the activity page, as the 红包 button does
                    UserCenterDialog.this.onClick(fendatro_ll_hongbao);
                }else if (!TextUtils.isEmpty(itemUserCenter.getUrl())) {
                    // makeSuggestionParmas reads fields from the current user, so a logged-in user
                    // is required here.
                    String url = change(itemUserCenter.getUrl(), makeSuggestionParmas());
                    Log.d("url: " + url);
                    // A null open_type (all button_map entries, and menu entries without a type)
                    // opens a CommunityDialog titled with the tile name. "1" opens an in-app web
                    // dialog on the activity held in BaseInfo.gContext, which must be an Activity.
                    // Any other value hands the URL to the system as an ACTION_VIEW intent.
                    if (itemUserCenter.getOpen_type() == null) {
                        CommunityDialog communityDialog = new CommunityDialog();
                        communityDialog.setUrl(url);
                        communityDialog.setTitle(itemUserCenter.getName());
                        communityDialog.show(getFragmentManager(), "communityDialog");
                    } else if ("1".equals(itemUserCenter.getOpen_type())) {
                        // The 红包 web page needs role data; without it, a toast asks the player to
                        // create or pick a role first.
                        if ("红包".equals(itemUserCenter.getName())) {
                            if(SDK.getInstance().getActivityRoleData() != null){
                                AniWebViewDialog webViewDialog = new AniWebViewDialog();
                                webViewDialog.show(((Activity) BaseInfo.gContext).getFragmentManager(), url);
                            }else{
                                ToastUtils.toastShow(SDK.getInstance().getActivity(),"需要创角或选择角色进入游戏后才开启红包活动");
                            }
                        } else {
                            WebViewDialog webViewDialog = new WebViewDialog();
                            webViewDialog.show(((Activity) BaseInfo.gContext).getFragmentManager(), url);
                        }
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
                }
            }
        });
    }

    //用户社区是否有未读消息
    private void initRedPoint() {
        // Requests get_gg with type 0 for the community unread count. The count is only logged.
        HttpUtils.getInstance().postBASE_URL().addDo("get_gg")
                .addParams("type", "0")
                .build()
                .execute(new CallBackAdapter<NoticeBean>(NoticeBean.class) {
                    @Override
                    protected void onNext(NoticeBean info) {
                        Log.e("未读消息数量:" + info.getNums());
                        info.getNums();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Handles the fixed buttons; the grid also routes the URL-less 红包 tile to the last branch
        // here.
        if (v == fendatro_ll_account) {
            LogReportUtils.getDefault().onReportInterval("190");
            AccountDialog accountDialog = new AccountDialog();
            accountDialog.setLogOutListern(new LogOutListern() {

                @Override
                public void logOut() {
                    isLogOut = true;
                    dismiss();
                }
            });
            accountDialog.show(getFragmentManager(), "accountDialog");
        } else if (v == fendatro_ll_giftbag) {
            LogReportUtils.getDefault().onReportInterval("400");
            GiftBagDialog giftBagDialog = new GiftBagDialog();
            giftBagDialog.show(getFragmentManager(), "giftBagDialog");
        } else if (v == fendatro_ll_kf) {
            LogReportUtils.getDefault().onReportInterval("530");
            ContactCustomerServicesDialog contactCustomerServicesDialog = new ContactCustomerServicesDialog();
            isLatestCustom = false;
            contactCustomerServicesDialog.show(mContext.getFragmentManager(), "contactCustomerServicesDialog");
        } else if (v == fendatro_ll_msg) {
            BaseInfo.isMsgRedPoint = false;
            FloatViewExecutor.setMaxIdState(false);
            fendatro_msg_reddot_iv.setVisibility(View.INVISIBLE);
            MsgDialog msgDialog = new MsgDialog();
            msgDialog.show(getFragmentManager(), "msgDialog");
        } else if (v == fendatro_ll_hongbao) {
            if(SDK.getInstance().getActivityRoleData() != null) {
                // With sdk_show_type 1, the activity page opens in a WebViewDialog with its close
                // control hidden and Type(3), and the prepared URL is passed as the fragment tag.
                // Any other value opens CommonWebActivity with the URL as the "url" extra. Both
                // paths fill placeholders through injectIsParams.
                if (BaseInfo.sdk_show_type == 1) {
                    WebViewDialog webViewDialog = new WebViewDialog();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("hideClose", true);
                    webViewDialog.setArguments(bundle);
                    webViewDialog.Type(3);
                    webViewDialog.show(mContext.getFragmentManager(), injectIsParams(BaseInfo.activity_url));
                } else {
                    mContext.startActivity(new Intent(mContext, CommonWebActivity.class).putExtra("url", injectIsParams(BaseInfo.activity_url)));
                }
            }else{
                ToastUtils.toastShow(SDK.getInstance().getActivity(),"需要创角或选择角色进入游戏后才开启红包活动");
            }
        }
    }

    /**
     * 更改url
     */
    public String change(String url, Map<String, String> maps) {
        // url must be non-null. A URL with no underscore is returned unchanged, because
        // placeholders always contain "__".
        if (!url.contains("_")) {
            return url;
        }
        // The lazy pattern matches the shortest __…__ run. For example,
        // "p?u=__USER_ID__&t=__TOKEN__" yields "__USER_ID__" and then "__TOKEN__". The matcher
        // scans the original string while url is reassigned, so replacements never create new
        // matches.
        String regex = "__.*?__";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(url);
        while (m.find()) {
            String key = m.group();
            System.out.println("key = " + key);
            String trueValue = maps.get(key);
            // Keys missing from the map, or mapped to null, stay in the URL as literal text, as
            // the role keys do when there is no role data.
            if (trueValue != "" && trueValue != null) {
                url = url.replace(key, trueValue);
            }
        }

        return url;
    }

    /**
     * 生成替换数据参数
     */
    public Map<String, String> makeSuggestionParmas() {
        // Both __APPID__ and __GAME_ID__ map to BaseInfo.gAppId. User fields are read from
        // SDK.getInstance().getUser() without a null check, so a user must exist. Role and server
        // keys are added only when role data exists.
        Map<String, String> map = new HashMap<>();
        map.put("__APPID__", BaseInfo.gAppId);
        Log.i("BaseInfo.gAppId 1 = " + BaseInfo.gAppId);
        SDKUser user = SDK.getInstance().getUser();
        map.put("__GAME_ID__", BaseInfo.gAppId);
        map.put("__USER_ID__", user.getUserID());
        map.put("__USERNAME__", user.getUsername());
        map.put("__TOKEN__", user.getToken());
        ActivityRoleData roleData = SDK.getInstance().getActivityRoleData();
        if (roleData == null) {
            return map;
        }
        map.put("__ROLE_ID__", roleData.getRoleId());
        map.put("__ROLE_NAME__", roleData.getRoldName());
        map.put("__SERVER_ID__", roleData.getServerId());
        map.put("__SERVER_NAME__", roleData.getServerName());
        return map;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Showing this dialog hides the floating view; onDismiss brings it back.
        super.show(manager, tag);
        FloatView.getInstance().ondismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The floating view comes back on every dismissal except one caused by a logout callback.
        super.onDismiss(dialog);
        if (!isLogOut) {
            FloatView.getInstance().resumePop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reports the combined red-dot state to the floating view. If only the message flag is
        // set, this sends Msg(true) with Custom(false), and the reverse for the custom flag alone.
        // If both are set, neither branch matches and both sub-events stay null. If neither is
        // set, a plain false event is posted.
        if (BaseInfo.isMsgRedPoint || BaseInfo.isCustomRedPoint) {
            MsgRedDotEvent msgRedDotEvent = null;
            CustomRedDotEvent customRedDotEvent = null;
            if (BaseInfo.isMsgRedPoint && !BaseInfo.isCustomRedPoint) {
                msgRedDotEvent = new MsgRedDotEvent(true);
                customRedDotEvent = new CustomRedDotEvent(false);
            }
            if (!BaseInfo.isMsgRedPoint && BaseInfo.isCustomRedPoint) {
                msgRedDotEvent = new MsgRedDotEvent(false);
                customRedDotEvent = new CustomRedDotEvent(true);
            }
            EventBus.getDefault().post(new RedDotInFloatViewEvent(true,customRedDotEvent,msgRedDotEvent));
        }else{
            EventBus.getDefault().post(new RedDotInFloatViewEvent(false));
        }
        // Unregistering here ends the registration made in initView, so no handler runs against a
        // destroyed view.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only a read value of "0" triggers the unread-count request; read must be non-null.
     */
    public void onEvent(RedPointShowEvent read) {
        if (read.getRead().equals("0")) {
            initRedPoint();
        }
    }

    /**
     * Closes the panel when the account is upgraded.
     */
    public void onEvent(AccountUpgradeEvent accountUpgradeEvent) {//账号升级后关闭面板
        dismiss();
    }

    /**
     * 账号切换监听,订阅方法
     * @param accountChangeEvent 事件类
     */
    public void onEventMainThread(AccountChangeEvent accountChangeEvent) {
        dismiss();
    }

    boolean isLatestCustom;
    /**
     * 接受新增的客服消息的红点提示
     * @param customRedDotEvent
     */
    public void onEventMainThread(CustomRedDotEvent customRedDotEvent) {
        // The class lock serializes this handler across instances. When the config is present and
        // sCus is not 1, the event is ignored. When the config is missing, the check is skipped.
        // Events that arrive while the fragment is not added, or is being removed or detached, are
        // also dropped.
        synchronized (UserCenterDialog.class) {
            if (BaseInfo.initialation != null && BaseInfo.initialation.getInfo() != null) {
                Initialation.InfoBean initialation = BaseInfo.initialation.getInfo();
                if (initialation.getConfig().getSCus() != 1) {
                    return;
                }
            }
            if (!(isAdded() && !isRemoving() && !isDetached())) {
                return;
            }

            // A true event shows the dot and sets isLatestCustom. After that, false events are
            // ignored until the user opens customer service. Trace: true shows the dot; false
            // changes nothing; tapping 客服 clears isLatestCustom; the next false clears the global
            // flag and hides the dot.
            if(customRedDotEvent.isRedDot()){
                BaseInfo.isCustomRedPoint = true;
                isLatestCustom = true;
                fendatro_kf_reddot_iv.setVisibility(View.VISIBLE);
            }else if(isLatestCustom){
                return;
            }else {
                BaseInfo.isCustomRedPoint = false;
                if (BaseInfo.isCustomRedPoint) {
                    fendatro_kf_reddot_iv.setVisibility(View.VISIBLE);
                } else {
                    fendatro_kf_reddot_iv.setVisibility(View.INVISIBLE);
                }
            }
        }
    }


    public void onEventMainThread(MsgRedDotEvent msgRedDotEvent) {
        // Unlike the customer-service handler, this one does nothing at all when the config is
        // missing. When mCus is 1 and the fragment is attached, the global flag and the dot follow
        // the event value.
        if (BaseInfo.initialation != null && BaseInfo.initialation.getInfo() != null) {
            Initialation.InfoBean initialation = BaseInfo.initialation.getInfo();
            if (initialation.getConfig().getMCus() != 1) {
                return;
            }
            if(isAdded() && !isRemoving() && !isDetached()) {
                BaseInfo.isMsgRedPoint = msgRedDotEvent.isReadDot();
                if (BaseInfo.isMsgRedPoint) {
                    fendatro_msg_reddot_iv.setVisibility(View.VISIBLE);
                } else {
                    fendatro_msg_reddot_iv.setVisibility(View.INVISIBLE);
                }
            }
        }

    }

    /**
     * Closes the panel first, then logs out through the API only while an activity is still
     * attached.
     */
    public void onEventMainThread(AccountChangeLogoutEvent accountChangeLogoutEvent) {
        Log.i("eventbus receive accountChangeLogoutEvent");
        dismissAllowingStateLoss();
        if (getActivity() != null) {
            API.getInstance().logout(getActivity());
        }
    }

    /**
     * 给url附加参数
     *
     * @param url
     */
    public static String injectIsParams(String url) {
        // A null URL, or one with no underscore, comes back unchanged. Placeholders are filled
        // only when role data exists. Here __GAME_ID__ comes from role data, whereas
        // makeSuggestionParmas uses gAppId, and __TOKEN__ comes from the current user.
        if (url != null && url.contains("_")) {
            if (SDK.getInstance().getActivityRoleData() != null) {
                if (url.contains("__GAME_ID__")) {
                    url = url.replace("__GAME_ID__", SDK.getInstance().getActivityRoleData().getGameId());
                }
                if (url.contains("__ROLE_ID__")) {
                    url = url.replace("__ROLE_ID__", SDK.getInstance().getActivityRoleData().getRoleId());
                }
                if (url.contains("__ROLE_NAME__")) {
                    url = url.replace("__ROLE_NAME__", SDK.getInstance().getActivityRoleData().getRoldName());
                }
                if (url.contains("__SERVER_ID__")) {
                    url = url.replace("__SERVER_ID__", SDK.getInstance().getActivityRoleData().getServerId());
                }
                if(url.contains("__TOKEN__")){
                    url = url.replace("__TOKEN__",SDK.getInstance().getUser().getToken());
                }
                if (url.contains("__SERVER_NAME__")) {
                    url = url.replace("__SERVER_NAME__", SDK.getInstance().getActivityRoleData().getServerName());
                }
                if (url.contains("__AGENT_ID__")) {
                    url = url.replace("__AGENT_ID__", SDK.getInstance().getActivityRoleData().getAgentId());
                }
                if (url.contains("__SITE_ID__")) {
                    url = url.replace("__SITE_ID__", SDK.getInstance().getActivityRoleData().getSiteId());
                }
                // The suffix is appended with "&" whenever role data exists, whether or not a
                // placeholder was found. For example, "p?r=__ROLE_ID__" with role id 7 becomes
                // "p?r=7&is_close=1".
                url = url + "&is_close=1";
            }
            Log.i("hongbao url is " + url);
        }
        return url;
    }

    /**
     * Holds one grid tile. The two-argument constructor is for built-in tiles with a local
     * drawable name. The three-argument form is for button_map tiles with an icon URL and no
     * open_type, and the five-argument form is for menu tiles that carry a memo and an open_type.
     */
    class ItemUserCenter {
        private String icon;
        private String name;
        private String url;
        private String iconUrl;
        private String memo;
        private String open_type;

        public ItemUserCenter(String icon, String name) {
            this.icon = icon;
            this.name = name;
        }

        public ItemUserCenter(String name, String url, String iconUrl) {
            this.name = name;
            this.url = url;
            this.iconUrl = iconUrl;
        }

        public ItemUserCenter(String name, String url, String iconUrl, String memo, String open_type) {
            this.name = name;
            this.url = url;
            this.iconUrl = iconUrl;
            this.memo = memo;
            this.open_type = open_type;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public void setOpen_type(String open_type) {
            this.open_type = open_type;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getIcon() {
            return icon;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getMemo() {
            return memo;
        }

        public String getName() {
            return name;
        }

        public String getOpen_type() {
            return open_type;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Keeps a reference to the list it is given, so in this dialog it shares userCenterData with
     * the click handler. Its add, remove and clear methods change that shared list and then
     * refresh the grid.
     */
    public abstract class GVAdapter<T> extends BaseAdapter {

        private int mLayoutRes;
        private ArrayList<T> mData;

        public GVAdapter() {
        }

        public GVAdapter(ArrayList<T> data, int layoutRes) {
            mData = data;
            mLayoutRes = layoutRes;
        }

        @Override
        public int getCount() {
            return mData != null ? mData.size() : 0;
        }

        @Override
        public T getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row inflates a ViewHolder, which stores itself as the view's tag. A recycled
            // row gets its holder back from that tag and rebinds it to the reused view.
            if (convertView == null) {
                holder = new ViewHolder(parent.getContext(), parent, mLayoutRes);
            } else {
                holder = (ViewHolder) convertView.getTag();
                holder.item = convertView;
            }
            holder.position = position;
            bindView(holder, getItem(position));
            return holder.getContentView();
        }

        /**
         * Called on every getView, for new and recycled rows alike, so it must set every field a
         * row shows.
         */
        public abstract void bindView(ViewHolder holder, T obj);

        /**
         * The no-argument constructor leaves mData null; the add methods create the list on first
         * use.
         */
        public void add(T element) {
            if (mData == null) {
                mData = new ArrayList<T>();
            }
            mData.add(element);
            notifyDataSetChanged();
        }

        public void add(int index, T element) {
            if (mData == null) {
                mData = new ArrayList<T>();
            }
            mData.add(index, element);
            notifyDataSetChanged();
        }

        public void remove(T object) {
            if (mData != null) {
                mData.remove(object);
            }
            notifyDataSetChanged();
        }

        public void remove(int index) {
            if (mData != null) {
                mData.remove(index);
            }
            notifyDataSetChanged();
        }

        public void clear() {
            if (mData != null) {
                mData.clear();
            }
            notifyDataSetChanged();
        }

        /**
         * Inflates the row layout without attaching it to the parent, as an adapter row must be.
         * It looks up iv_icon and tv_name by name through RUtils.
         */
        public class ViewHolder {
            private View item;
            private ImageView ivIcon;
            private TextView tvName;
            private int position;


            private ViewHolder(Context context, ViewGroup parent, int layoutRes) {
                View view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
                view.setTag(this);
                item = view;

                ivIcon = (ImageView) view.findViewById(RUtils.addRInfo("id", "iv_icon"));
                tvName = (TextView) view.findViewById(RUtils.addRInfo("id", "tv_name"));
            }

            public ViewHolder setText(String text) {
                tvName.setText(text);
                return this;
            }

            /**
             * path is a drawable resource name that RUtils resolves to an id at runtime.
             */
            public ViewHolder setIconViewLocalResource(String path) {
                ivIcon.setImageResource(RUtils.addRInfo("drawable", path));
                return this;
            }

            public View getContentView() {
                return item;
            }

            public ImageView getIconView() {
                return ivIcon;
            }

            /**
             * Returns the position set on the most recent getView, which changes as the row is
             * recycled.
             */
            public int getItemPosition() {
                return position;
            }
        }
    }
}
