/*
 * Retrofit callback that reads a purchase receipt from a server reply and reports it through the
 * StatusListener of the DeviceInfoUploader it was built with. For a successful HTTP reply whose
 * status field equals a decoded constant, it copies nine fields into a new ReceiptRecord and
 * dispatches true with it. Other statuses, unsuccessful HTTP replies, body read errors and network
 * failures dispatch false with a null receipt and a message.
 */
package app.billing.client;

import java.io.IOException;

import app.order.model.ReceiptRecord;
import app.strings.StringDecoder;
import app.util.JsonUtil;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductInfoCallback implements Callback<ResponseBody> {
    /**
     * deviceView is read through the owner on each reply, so a listener swapped on the uploader is
     * still reached.
     */
    public final DeviceInfoUploader owner;

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            try {
                String string = response.body().string();
                // The constant is on the left of equals, so a null returned by getValue falls to
                // the error branch instead of throwing.
                if (StringDecoder.decode("").equals(JsonUtil.getValue(string, StringDecoder.decode("")))) {
                    ReceiptRecord receipt = new ReceiptRecord();
                    receipt.orderId = JsonUtil.getValue(string, StringDecoder.decode(""));
                    receipt.productId = JsonUtil.getValue(string, StringDecoder.decode(""));
                    receipt.purchaseTime = JsonUtil.getValue(string, StringDecoder.decode(""));
                    receipt.purchaseState = JsonUtil.getValue(string, StringDecoder.decode(""));
                    receipt.signature = JsonUtil.getValue(string, StringDecoder.decode(""));
                    receipt.developerPayload = JsonUtil.getValue(string, StringDecoder.decode(""));
                    receipt.packageName = JsonUtil.getValue(string, StringDecoder.decode(""));
                    receipt.amount = JsonUtil.getValue(string, StringDecoder.decode(""));
                    receipt.currency = JsonUtil.getValue(string, StringDecoder.decode(""));
                    // Every receipt field is kept as the string read from the reply; nothing is
                    // parsed into numbers here.
                    owner.deviceView.dispatchResult(true, receipt, "");
                } else {
                    String msg = JsonUtil.getValue(string, StringDecoder.decode(""));
                    // The failure message is read from the reply itself, not from the HTTP layer.
                    owner.deviceView.dispatchResult(false, (ReceiptRecord) null, msg);
                }
            } catch (IOException e) {
                e.printStackTrace();
                owner.deviceView.dispatchResult(false, (ReceiptRecord) null, e.getMessage());
            }
        } else {
            String msg = response.message();
            owner.deviceView.dispatchResult(false, (ReceiptRecord) null, msg);
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable e) {
        String msg = e.getMessage();
        // The (ReceiptRecord) cast selects the receipt overload of dispatchResult, since the
        // listener also accepts an OrderInfo.
        owner.deviceView.dispatchResult(false, (ReceiptRecord) null, msg);
    }
    public ProductInfoCallback(DeviceInfoUploader uploader){
        owner= uploader;
    }
}
