/*
 * Sends one REST request off the UI thread and turns the reply into a BaseRestApiResultBean for
 * the hosting activity. onPreExecute checks connectivity and may show a cancellable loading
 * dialog. doInBackground hands the first RequestWrapper to networkTask: the wrapper's action picks
 * the HTTP method, and its operation name picks the request body and the parse branch.
 * onPostExecute closes the dialog as dialogKeepOpen dictates and, if checkBean accepts the bean,
 * passes it to the activity's inflateContentViews. Failures are never thrown; they travel inside
 * the bean, either as resultError text or as an errors list.
 */
package com.pelbelio.network;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.bralemex.app.mall.R;
import com.pelbelio.ui.activity.BaseActivity;
import com.pelbelio.ui.bean.ResultDataBean;
import com.pelbelio.ui.bean.restapibean.AddFavoritesBean;
import com.pelbelio.ui.bean.restapibean.AddressBean;
import com.pelbelio.ui.bean.restapibean.BaseRestApiResultBean;
import com.pelbelio.ui.bean.restapibean.ChannelsBean;
import com.pelbelio.ui.bean.restapibean.ErroDetailRestApiBean;
import com.pelbelio.ui.bean.restapibean.FavoritesBean;
import com.pelbelio.ui.bean.restapibean.FavoritesItemBean;
import com.pelbelio.ui.bean.restapibean.MessageListBean;
import com.pelbelio.ui.bean.restapibean.ShopCartBean;
import com.pelbelio.ui.bean.restapibean.StartPagesBean;
import com.pelbelio.ui.bean.restapibean.VerCheckBean;
import com.pelbelio.ui.bean.restapibean.VoucherBean;
import com.pelbelio.utils.LogPrinter;
import com.pelbelio.utils.Tools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据请求（适用于rest api）<br />
 */

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class RestApiDataRequestTask extends AsyncTask<RequestWrapper, Void, BaseRestApiResultBean> {

    /**
     * Hosts the loading dialog and receives results. It is used on the UI thread by onPreExecute,
     * onPostExecute and checkBean, and is handed to networkTask as the Context for building
     * request data.
     */
    private BaseActivity mBaseActivity;
    private CustomParser parser;
    /**
     * When true, a successful result leaves the loading dialog and pull-refresh indicator open,
     * and only a rejected result closes them here.
     */
    private boolean dialogKeepOpen = false;
    /**
     * Defaults to true, so the single-argument constructor would show a dialog if onPreExecute
     * ran.
     */
    private boolean showLoadingDialog = true;
    /**
     * One Gson instance, reused by every fromJson call in networkTask.
     */
    private Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * Contract for turning a raw JSON reply plus the request that produced it into a result bean.
     */
    public static interface CustomParser {
        public BaseRestApiResultBean parse(String respJson, RequestWrapper data);
    }

    public RestApiDataRequestTask(CustomParser parser) {
        this.parser = parser;
    }

    public RestApiDataRequestTask(BaseActivity baseActivity, boolean showLoadingDialog, boolean dialogKeepOpen, CustomParser parser) {
        this.mBaseActivity = baseActivity;
        this.showLoadingDialog = showLoadingDialog;
        this.dialogKeepOpen = dialogKeepOpen;
        this.parser = parser;
    }

    @Override
    protected BaseRestApiResultBean doInBackground(RequestWrapper... params) {

        // Only the first wrapper is used and any extra ones are ignored. An empty argument array
        // throws ArrayIndexOutOfBoundsException.
        RequestWrapper requestWrapper = params[0];

        return networkTask(mBaseActivity, requestWrapper);

    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onCancelled(BaseRestApiResultBean result) {
        super.onCancelled(result);
    }

    /**
     * Runs on the background thread. It sends the request with a new CustomerHttpClient, then
     * walks a chain of branches keyed on status code and operation name. Each branch fills one
     * list or field of a new BaseRestApiResultBean, and the bean's operation is set so the
     * activity can tell replies apart.
     */
    public BaseRestApiResultBean networkTask(Context context, RequestWrapper requestWrapper) {
        ResultDataBean resultDataBean = new ResultDataBean();
        LogPrinter.d("reqOperation=" + requestWrapper.mReqData.operation);
        // This form of the data (second argument true) is logged. It stays the body for register
        // posts and for PATCH requests, unless a branch below rebuilds it.
        String requestData = requestWrapper.mReqData.getData(context, true);
        LogPrinter.d("reqData=" + requestData);
        try {
            // An action outside these four cases sends nothing. The freshly built ResultDataBean
            // then reaches the empty-reply check below.
            switch (requestWrapper.action) {
                case ReqOperations.GET_ACTION:
                    // GET and DELETE rebuild the data with false as the second argument. The
                    // result goes to the client as query or body data alongside the URL.
                    requestData = requestWrapper.mReqData.getData(context, false);
                    resultDataBean = new CustomerHttpClient().httpGet(requestData, requestWrapper.url);
                    break;
                case ReqOperations.DELETE_ACTION:
                    requestData = requestWrapper.mReqData.getData(context, false);
                    resultDataBean = new CustomerHttpClient().httpDelete(requestWrapper.url, requestData);
                    break;
                case ReqOperations.PATCH_ACTION:
                    // For these two operations the PATCH body comes from bindPostReqByte, decoded
                    // with the platform default charset. Other PATCH operations keep the getData
                    // string built above.
                    if (requestWrapper.operation.equals("add_change_consignee_addr") || requestWrapper.operation.equals("add_praise")) {
                        byte[] reqByte = requestWrapper.mReqData.bindPostReqByte(context);
                        requestData = new String(reqByte);
                    }
                    resultDataBean = new CustomerHttpClient().httpPatch(requestData, requestWrapper.url, requestWrapper.mReqData.bindPostReqString(context));
                    break;
                case ReqOperations.POST_ACTION:
                    //注册
                    if (requestWrapper.operation.equals("register")) {
                        // Register posts the getData string's bytes with null as the third
                        // argument, unlike the other POST branches, which pass bindPostReqString.
                        resultDataBean = new CustomerHttpClient().httpPost(requestData.getBytes(), requestWrapper.url, null);
                        //提交订单接口
                    } else if (requestWrapper.operation.equals("confirm_order")) {
                        // Order confirmation builds its byte body with bindReqJsonOrder, and
                        // submit_order2 with bindReqJsonSubmit. Every other POST uses
                        // bindPostReqByte.
                        byte[] requestByte = requestWrapper.mReqData.bindReqJsonOrder(context);
                        resultDataBean = new CustomerHttpClient().httpPost(requestByte, requestWrapper.url, requestWrapper.mReqData.bindPostReqString(context));
                    } else if (requestWrapper.operation.equals("submit_order2")) {
                        byte[] requestByte = requestWrapper.mReqData.bindReqJsonSubmit(context);
                        resultDataBean = new CustomerHttpClient().httpPost(requestByte, requestWrapper.url, requestWrapper.mReqData.bindPostReqString(context));
                    } else {
                        byte[] requestByte = requestWrapper.mReqData.bindPostReqByte(context);
                        resultDataBean = new CustomerHttpClient().httpPost(requestByte, requestWrapper.url, requestWrapper.mReqData.bindPostReqString(context));
                    }
                    break;
                default:
                    break;
            }

        } catch (IOException e) {
            // The exception is only printed. resultDataBean keeps whatever it held, so a failed
            // send normally shows up as the empty-reply case below.
            e.printStackTrace();
        }
        // Starts a bean holding only the operation name. Branches that need no payload return it
        // as is.
        BaseRestApiResultBean resultBean = new BaseRestApiResultBean();
        resultBean.operation = requestWrapper.operation;


        // A null or empty reply counts as a server failure. start_page and product_details report
        // it as a one-entry errors list, and every other operation reports it as resultError.
        // checkBean turns only resultError into a dialog; an errors-list bean still reaches
        // inflateContentViews.
        if (resultDataBean.resultData == null || resultDataBean.resultData.equals("")) {

            if (requestWrapper.operation.equals("start_page") || requestWrapper.operation.equals("product_details")) {
                List<ErroDetailRestApiBean> erro = new ArrayList<ErroDetailRestApiBean>();
                ErroDetailRestApiBean bean = new ErroDetailRestApiBean();
                bean.detail = "请求服务器失败";
                erro.add(bean);
                resultBean.errors = erro;
            } else {
                resultBean.resultError = "请求服务器失败";
            }


            return resultBean;


        } else {

            // add_praise

            if (resultDataBean.responseCode == 200 && requestWrapper.operation.equals("add_praise")) {
                // Every branch matches both the status code and the operation. A listed operation
                // that returns any other code, for example vouchers with 400, falls through to the
                // generic parse in the final else. add_praise with 200 returns just the operation.
                resultBean.operation = requestWrapper.operation;
                return resultBean;

            } else if (resultDataBean.responseCode == 200 && requestWrapper.operation.equals("vouchers")) {


                LogPrinter.d("resultData=" + resultDataBean.resultData);
                JsonObject rootObj = null;
                try {
                    JsonParser parser = new JsonParser();
                    // A reply that is not a JSON object at the top level is unparseable too.
                    rootObj = (JsonObject) parser.parse(resultDataBean.resultData);
                } catch (JsonSyntaxException | ClassCastException e) {
                    // The bean keeps only the operation and the error text, so checkBean shows the
                    // error and the activity never receives it.
                    e.printStackTrace();
                    resultBean.resultError = "无法解析响应数据";
                    return resultBean;
                }

                // Vouchers copy both the data list and the top-level relationships from the parsed
                // VoucherBean.
                VoucherBean bean = gson.fromJson(rootObj, VoucherBean.class);

                resultBean.voucher_list = bean.data;

                resultBean.relationships = bean.relationships;

                resultBean.operation = requestWrapper.operation;

                return resultBean;

            } else if (resultDataBean.responseCode == 200 && requestWrapper.operation.equals("consignee_addr")) {


                LogPrinter.d("resultData=" + resultDataBean.resultData);
                JsonObject rootObj = null;
                try {
                    JsonParser parser = new JsonParser();
                    rootObj = (JsonObject) parser.parse(resultDataBean.resultData);
                } catch (JsonSyntaxException | ClassCastException e) {
                    e.printStackTrace();
                    resultBean.resultError = "无法解析响应数据";
                    return resultBean;
                }


                // The reply was reparsed, so whitespace no longer matters. For example, { "data" :
                // [ ] } prints back as {"data":[]} and takes this branch, while
                // {"data":[],"meta":{}} does not. An empty address list is therefore passed on as
                // a null address_list.
                if (("" + rootObj).equals("{\"data\":[]}")) {
                    resultBean.operation = requestWrapper.operation;
                    resultBean.address_list = null;

                } else {

                    AddressBean bean = gson.fromJson(rootObj, AddressBean.class);

                    resultBean.address_list = bean.data;

                    resultBean.operation = requestWrapper.operation;
                }

                return resultBean;

            } else if (resultDataBean.responseCode == 201 && requestWrapper.operation.equals("add_favorites")) {

                LogPrinter.d("resultData=" + resultDataBean.resultData);
                JsonObject rootObj = null;
                try {
                    JsonParser parser = new JsonParser();
                    rootObj = (JsonObject) parser.parse(resultDataBean.resultData);
                } catch (JsonSyntaxException | ClassCastException e) {
                    e.printStackTrace();
                    resultBean.resultError = "无法解析响应数据";
                    return resultBean;
                }

                resultBean.operation = requestWrapper.operation;

                // Adding a favorite returns a single item with status 201. That item is wrapped in
                // a one-element list so the same favorites_list field serves both adding and
                // listing.
                AddFavoritesBean bean = gson.fromJson(rootObj, AddFavoritesBean.class);


                List<FavoritesItemBean> favorites_list = new ArrayList<FavoritesItemBean>();

                favorites_list.add(bean.data);

                resultBean.favorites_list = favorites_list;

                return resultBean;

            } else if (resultDataBean.responseCode == 200 && requestWrapper.operation.equals("favorites")) {


                LogPrinter.d("resultData=" + resultDataBean.resultData);
                JsonObject rootObj = null;
                try {
                    JsonParser parser = new JsonParser();
                    rootObj = (JsonObject) parser.parse(resultDataBean.resultData);
                } catch (JsonSyntaxException | ClassCastException e) {
                    e.printStackTrace();
                    resultBean.resultError = "无法解析响应数据";
                    return resultBean;
                }

                // Favorites, start pages, messages, channels and cart contents all follow the same
                // pattern: parse into the operation's bean and copy its data into the matching
                // list field.
                FavoritesBean bean = gson.fromJson(rootObj, FavoritesBean.class);

                resultBean.favorites_list = bean.data;

                resultBean.operation = requestWrapper.operation;

                return resultBean;

            } else if (resultDataBean.responseCode == 200 && requestWrapper.operation.equals("start_page")) {


                LogPrinter.d("resultData=" + resultDataBean.resultData);
                JsonObject rootObj = null;
                try {
                    JsonParser parser = new JsonParser();
                    rootObj = (JsonObject) parser.parse(resultDataBean.resultData);
                } catch (JsonSyntaxException | ClassCastException e) {
                    e.printStackTrace();
                    resultBean.resultError = "无法解析响应数据";
                    return resultBean;
                }

                StartPagesBean bean = gson.fromJson(rootObj, StartPagesBean.class);

                resultBean.startpage_list = bean.data;

                resultBean.operation = requestWrapper.operation;

                return resultBean;

            } else if (resultDataBean.responseCode == 200 && requestWrapper.operation.equals("message_list_query")) {


                LogPrinter.d("resultData=" + resultDataBean.resultData);
                JsonObject rootObj = null;
                try {
                    JsonParser parser = new JsonParser();
                    rootObj = (JsonObject) parser.parse(resultDataBean.resultData);
                } catch (JsonSyntaxException | ClassCastException e) {
                    e.printStackTrace();
                    resultBean.resultError = "无法解析响应数据";
                    return resultBean;
                }


                MessageListBean bean = gson.fromJson(rootObj, MessageListBean.class);

                resultBean.message_list = bean.data;

                resultBean.operation = requestWrapper.operation;

                return resultBean;

            } else if (resultDataBean.responseCode == 200 && requestWrapper.operation.equals("find")) {


                LogPrinter.d("resultData=" + resultDataBean.resultData);
                JsonObject rootObj = null;
                try {
                    JsonParser parser = new JsonParser();
                    rootObj = (JsonObject) parser.parse(resultDataBean.resultData);
                } catch (JsonSyntaxException | ClassCastException e) {
                    e.printStackTrace();
                    resultBean.resultError = "无法解析响应数据";
                    return resultBean;
                }

                ChannelsBean bean = gson.fromJson(rootObj, ChannelsBean.class);

                resultBean.channel_list = bean.data;

                resultBean.operation = requestWrapper.operation;

                return resultBean;

            } else if (resultDataBean.responseCode == 200 && requestWrapper.operation.equals("shopcar")) {


                LogPrinter.d("resultData=" + resultDataBean.resultData);
                JsonObject rootObj = null;
                try {
                    JsonParser parser = new JsonParser();
                    rootObj = (JsonObject) parser.parse(resultDataBean.resultData);
                } catch (JsonSyntaxException | ClassCastException e) {
                    e.printStackTrace();
                    resultBean.resultError = "无法解析响应数据";
                    return resultBean;
                }

                ShopCartBean bean = gson.fromJson(rootObj, ShopCartBean.class);

                resultBean.shopcar_list = bean.data;

                resultBean.operation = requestWrapper.operation;

                return resultBean;

            } else if (resultDataBean.responseCode == 200 && requestWrapper.operation.equals("ver_check")) {


                LogPrinter.d("resultData=" + resultDataBean.resultData);
                JsonObject rootObj = null;
                try {
                    JsonParser parser = new JsonParser();
                    rootObj = (JsonObject) parser.parse(resultDataBean.resultData);
                } catch (JsonSyntaxException | ClassCastException e) {
                    e.printStackTrace();
                    resultBean.resultError = "无法解析响应数据";
                    return resultBean;
                }

                // The version check copies a single item rather than a list.
                VerCheckBean bean = gson.fromJson(rootObj, VerCheckBean.class);

                resultBean.verCheckItemBean = bean.data;

                resultBean.operation = requestWrapper.operation;

                return resultBean;

            } else if (resultDataBean.responseCode == 204 && requestWrapper.operation.equals("feedback")) {

                // A 204 No Content reply has no body to parse, so only the operation is returned.
                resultBean.operation = requestWrapper.operation;

                return resultBean;

            } else if (resultDataBean.responseCode == 200 && requestWrapper.operation.equals("add_change_consignee_addr")) {


                // An address change answers 200 without a body that is used here.
                resultBean.operation = requestWrapper.operation;

                return resultBean;
            } else if (resultDataBean.responseCode == 204 && requestWrapper.operation.equals("delete_favorites")) {


                // These delete operations, like feedback, succeed with 204 and carry no body, so
                // only the operation is returned.
                resultBean.operation = requestWrapper.operation;

                return resultBean;
            } else if (resultDataBean.responseCode == 204 && requestWrapper.operation.equals("del_shopcar")) {


                resultBean.operation = requestWrapper.operation;

                return resultBean;
            } else if (resultDataBean.responseCode == 204 && requestWrapper.operation.equals("delete_address")) {


                resultBean.operation = requestWrapper.operation;


                return resultBean;
            } else {


                // Generic path for every other operation and status code, including error replies.
                // The whole body is parsed as a BaseRestApiResultBean, which picks up any server
                // error fields.
                LogPrinter.d("resultData=" + resultDataBean.resultData);
                JsonObject rootObj = null;

                try {
                    JsonParser parser = new JsonParser();
                    rootObj = (JsonObject) parser.parse(resultDataBean.resultData);
                } catch (JsonSyntaxException | ClassCastException e) {
                    e.printStackTrace();
                    resultBean.resultError = "无法解析响应数据";
                    return resultBean;
                }

                // This replaces the bean built above, dropping its operation, so the operation is
                // assigned again on the next line.
                resultBean = gson.fromJson(rootObj, BaseRestApiResultBean.class);

                resultBean.operation = requestWrapper.operation;


                // BaseRestApiResultBean cannot know each request's attribute and relationship
                // types. So when a data object is present, its attributes and relationships are
                // parsed again into the classes the RequestWrapper names.
                if (rootObj.getAsJsonObject("data") != null) {

                    JsonObject resultObj = rootObj.getAsJsonObject("data").getAsJsonObject("attributes");

                    if (resultObj != null) {
                        resultBean.data.attributes = gson.fromJson(resultObj, requestWrapper.attributesRestApiBean);
                    }


                    // Relationships are parsed only when the wrapper names a class for them and
                    // the reply contains them.
                    if (requestWrapper.relationshipsBean != null) {
                        JsonObject relationshipsObj = rootObj.getAsJsonObject("data").getAsJsonObject("relationships");
                        if (relationshipsObj != null) {
                            resultBean.data.relationships = gson.fromJson(relationshipsObj, requestWrapper.relationshipsBean);
                        }
                    }
                }


                return resultBean;

            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Without network the task is cancelled before doInBackground runs, so onPostExecute never
        // fires. Instead the activity receives a bean whose operation is net_work, and no dialog
        // is shown.
        if (!Tools.checkNetworkState(mBaseActivity)) {
            cancel(true);
            BaseRestApiResultBean res = new BaseRestApiResultBean();
            res.operation = "net_work";
            mBaseActivity.inflateContentViews(res);
        } else if (showLoadingDialog) {
            // Cancelling the loading dialog (back key) cancels the task. Its result then goes to
            // onCancelled instead of onPostExecute.
            mBaseActivity.showLoadingDialog(null, new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {

                    // loadingDialog被用户取消，则取消此任务
                    cancel(true);
                }
            });
        }
    }

    @Override
    protected void onPostExecute(BaseRestApiResultBean bean) {
        super.onPostExecute(bean);
        // A finishing activity or a cancelled task gets nothing, and the dialog is not touched
        // here.
        if (mBaseActivity.isFinishing() || isCancelled()) {
            return;
        }
        Log.e("dialogKeepOpen", "dialogKeepOpen" + dialogKeepOpen);
        // Without dialogKeepOpen the dialog and refresh indicator close before the result is
        // checked. With it they stay open on success and are closed below only when checkBean
        // rejects the bean.
        if (dialogKeepOpen == false) {
            mBaseActivity.dismissLoadingDialog();
            mBaseActivity.pullRefreshComplete();
        }
        if (checkBean(bean)) {
            mBaseActivity.inflateContentViews(bean);
        } else {
            if (dialogKeepOpen) {
                mBaseActivity.dismissLoadingDialog();
                mBaseActivity.pullRefreshComplete();
            }
        }
    }

    /**
     * Gatekeeper before results reach the activity. A null bean returns false silently. A bean
     * with resultError shows that text in a prompt dialog, logs it, and returns false. Anything
     * else returns true, including beans that carry only an errors list.
     */
    public boolean checkBean(BaseRestApiResultBean bean) {
        if (bean != null) {
            if (bean.resultError != null) {
                mBaseActivity.showSimpleDialog(mBaseActivity.getString(R.string.prompt_title), bean.resultError, null, false);
                LogPrinter.e(bean.resultError);
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
}
