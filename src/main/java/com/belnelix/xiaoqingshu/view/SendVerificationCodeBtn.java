/*
 * A verification-code control that swaps a send panel for a 60-second countdown. A click, wired by
 * the binding class, does nothing unless a phone number is set. Otherwise it shows the countdown,
 * starts the timer and requests a code. The request loads the current user, builds the URL from
 * the user's id and posts the phone number as JSON; only a failure is reported, through a toast.
 * When the timer finishes, the send panel returns and isWaiting becomes false.
 */
package com.belnelix.xiaoqingshu.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.data.user.UserReopository;
import com.belnelix.xiaoqingshu.http.BooleanFunction;
import com.belnelix.xiaoqingshu.http.JsonConvert;
import com.belnelix.xiaoqingshu.http.OkGoClient;
import com.belnelix.xiaoqingshu.http.bean.HttpResult;
import com.belnelix.xiaoqingshu.message.bean.BelnelixUserInfo;
import com.belnelix.xiaoqingshu.setting.bean.SendVerificationCodeRequest;
import com.belnelix.xiaoqingshu.utils.UIUtils;
import com.google.gson.Gson;
import com.lzy.okrx2.adapter.ObservableBody;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class SendVerificationCodeBtn extends RelativeLayout {
    /**
     * Filled by ButterKnife.bind in the constructor; they are null until then.
     */
    TextView mTvSeconds;
    LinearLayout mLlSend;

    private String mPhoneNumber;

    /**
     * True from a successful click until the countdown finishes.
     */
    private boolean isWaiting;

    /**
     * Runs 60 s with 200 ms ticks; integer division truncates, so 59 999 ms remaining shows "59s".
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(60 * 1000, 200) {
        @Override
        public void onTick(long millisUntilFinished) {
            String second = String.valueOf((int) (millisUntilFinished / 1000));
            mTvSeconds.setText(second + "s");
        }

        @Override
        public void onFinish() {
            showResend();
        }
    };

    public SendVerificationCodeBtn(Context context) {
        this(context, null);
    }

    public SendVerificationCodeBtn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SendVerificationCodeBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with a null root ignores the inflated root's layout attributes; addView then
        // gives it default parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.view_send_verification_code, null);

        addView(view);
        // Binding after addView lets the ids be found among this view's children.
        ButterKnife.bind(this);
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    public boolean isWaiting() {
        return isWaiting;
    }

    public void onViewClicked() {
        // A null or empty number makes the click a no-op, so neither the countdown nor the request
        // starts.
        if (!TextUtils.isEmpty(mPhoneNumber)) {
            showSecond();
            // The countdown starts before the request and keeps running whether or not the request
            // succeeds.
            mCountDownTimer.start();
            sendVerificationCode();
        }
    }

    private void showSecond() {
        isWaiting = true;
        UIUtils.setVisibility(mTvSeconds, VISIBLE);
        UIUtils.setVisibility(mLlSend, INVISIBLE);
    }

    private void showResend() {
        isWaiting = false;
        UIUtils.setVisibility(mTvSeconds, INVISIBLE);
        UIUtils.setVisibility(mLlSend, VISIBLE);
    }

    private void sendVerificationCode() {
        UserReopository.getInstance()
                .getUser()
                .flatMap(new Function<BelnelixUserInfo, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(BelnelixUserInfo userInfo) throws Exception {
                        // The user's id goes into the path, and the body is the phone number
                        // wrapped in SendVerificationCodeRequest and serialised by Gson.
                        String url = "http://agent.backend.example/user/v3/mobile/" + userInfo.getUser().getBelnelix().getId();
                        Observable<Boolean> observable = OkGoClient.<HttpResult<Boolean>>postRequest(url, new Gson().toJson(new SendVerificationCodeRequest(mPhoneNumber)))
                                .converter(new JsonConvert<HttpResult<Boolean>>() {})
                                .adapt(new ObservableBody<HttpResult<Boolean>>())
                                .map(new BooleanFunction<>());
                        return observable;
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                    // A successful result is ignored; the countdown alone signals that a code was
                    // sent.
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors from either the user lookup or the post end here; they show a
                        // toast and do not reset the countdown.
                        throwable.printStackTrace();
                        UIUtils.showToast("发送验证码失败");
                    }
                });
    }
}
