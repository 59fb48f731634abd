/*
 * Searches the catalogue by typed text. A search starts from the search button, the Enter key or a
 * history tag: goSearchList hides the keyboard, records the term in history and sends the request
 * with the TerminalCode header. Results replace the history panel in the list. Tapping a result
 * packs it into a one-element CommodityConfigureModel list and opens CommodityConfigureActivity.
 * History lives in a static list, so it is shared by every instance of this screen while the
 * process lives. Touching the input brings the history panel back.
 */
package com.example.minp.order2.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.minp.order2.R;
import com.example.minp.order2.adapter.ESSearchAdapter;
import com.example.minp.order2.model.CommodityConfigureModel;
import com.example.minp.order2.model.ESSearchModel;
import com.example.minp.order2.util.ApiStore;
import com.example.minp.order2.util.CheckUtil;
import com.example.minp.order2.util.SPUtil;
import com.example.minp.order2.widget.MyToast;
import com.example.minp.order2.widget.WaitDialog;
import com.example.minp.order2.util.Url;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ESSearchActivity extends AppCompatActivity implements View.OnClickListener, View.OnKeyListener, View.OnTouchListener {
    private RelativeLayout rl_back;
    private TextView tv_search;
    private EditText et_search;
    private ImageView img_search_history_delete;
    private TagFlowLayout tg_search_history;
    private ListView lv_search;
    private RelativeLayout rl_history;

    /**
     * 搜索历史
     */
    private static List<String> searchHistoryList = new ArrayList<>();
    /**
     * Array snapshot of the history taken at the last redraw; tag clicks index into it, so
     * positions match the tags on screen.
     */
    private String[] searchHistoryString;
    private TagAdapter<String> searchHistoryAdapter;
    /**
     * Replaced by each successful result; the item click listener indexes into it by position.
     */
    private List<ESSearchModel.DataBean> dataBeans = new ArrayList<>();
    /**
     * Cleared and refilled with exactly one model on each result tap before being sent as an
     * intent extra.
     */
    private List<CommodityConfigureModel> configureModelList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_essearch);

        initView();
        // Draws any history kept from an earlier visit as soon as the screen opens.
        getSearchHistory();
    }

    private void initView() {
        rl_back = findViewById(R.id.rl_back);
        tv_search = findViewById(R.id.tv_search);
        et_search = findViewById(R.id.et_search);
        img_search_history_delete = findViewById(R.id.img_search_history_delete);
        tg_search_history = findViewById(R.id.tg_search_history);
        lv_search = findViewById(R.id.lv_search);
        rl_history = findViewById(R.id.rl_history);

        rl_back.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        img_search_history_delete.setOnClickListener(this);

        et_search.setOnKeyListener(this);
        et_search.setOnTouchListener(this);
    }

    private void getSearchHistory() {
        // Each call builds a new array and adapter from the current list, so calling it again
        // after an add or a clear redraws the tags; an empty list hides the tag layout instead.
        if (searchHistoryList != null && searchHistoryList.size() != 0) {
            searchHistoryString = searchHistoryList.toArray(new String[searchHistoryList.size()]);
            final LayoutInflater mInflater = LayoutInflater.from(this);
            searchHistoryAdapter = new TagAdapter<String>(searchHistoryString) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView tv = (TextView) mInflater.inflate(R.layout.tv,
                            tg_search_history, false);
                    tv.setText(s);
                    return tv;
                }
            };
            tg_search_history.setAdapter(searchHistoryAdapter);
            tg_search_history.setVisibility(View.VISIBLE);
            tg_search_history.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // Copies the tag's text into the input and searches; the term is already in
                    // history, so the duplicate check keeps it from being added twice.
                    et_search.setText(searchHistoryString[position]);
                    goSearchList();
                    return true;
                }
            });
        } else {
            tg_search_history.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (CheckUtil.checkDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_search:
                goSearchList();
                break;
            case R.id.img_search_history_delete:
                // After clearing, the redraw takes the empty branch and hides the tag layout.
                searchHistoryList.clear();
                getSearchHistory();
                break;
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Only ACTION_DOWN is handled, so one Enter press triggers one search rather than one on
        // press and another on release.
        if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            ((InputMethodManager) ESSearchActivity.this.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(ESSearchActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            goSearchList();
        }
        // Returning false leaves the key unconsumed, so the field still gets its default handling.
        return false;
    }

    /**
     * Hides the keyboard using the decor view's window token, so it works whichever view has
     * focus.
     */
    public void shutUpSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    private void goSearchList() {
        shutUpSoftKeyBoard();
        // History is updated before the empty check; addSearchHistory returns early on empty text
        // itself.
        addSearchHistory();
        // Only empty text is skipped. Text of only spaces, such as two spaces, still sends a
        // request, while addSearchHistory strips it to an empty string and records nothing.
        if (!TextUtils.isEmpty(et_search.getText().toString())) {
            WaitDialog.show(this);
            final String TerminalCode = SPUtil.getStringByKey(ESSearchActivity.this, "TerminalCode");
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request originalRequest = chain.request();
                            Request updateRequest =
                                    originalRequest.newBuilder()
                                            .addHeader("TerminalCode", TerminalCode)
                                            .build();
                            return chain.proceed(updateRequest);
                        }
                    })
                    .retryOnConnectionFailure(true)
                    .build();
            Retrofit retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(Url.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            ApiStore apiStore = retrofit.create(ApiStore.class);
            // The query is sent exactly as typed: for "ab c" the request carries "ab c" while
            // history stores "abc".
            Call<ESSearchModel> call = apiStore.esSearch(et_search.getText().toString());
            call.enqueue(new Callback<ESSearchModel>() {
                @Override
                public void onResponse(Call<ESSearchModel> call, retrofit2.Response<ESSearchModel> response) {
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    if (response != null) {
                        WaitDialog.cancel();
                        if (response.body().getStatus() == 0) {
                            dataBeans = response.body().getData();
                            // Results show the list and hide the history panel; an empty or null
                            // result leaves both views as they were.
                            if (dataBeans != null && dataBeans.size() != 0) {
                                lv_search.setVisibility(View.VISIBLE);
                                rl_history.setVisibility(View.GONE);
                                ESSearchAdapter commoditySearchAdapter = new ESSearchAdapter(ESSearchActivity.this, dataBeans);
                                lv_search.setAdapter(commoditySearchAdapter);
                                lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                        // Ignores repeated taps so one result cannot open the
                                        // configure screen twice.
                                        if (CheckUtil.checkDoubleClick()) {
                                            return;
                                        }
                                        configureModelList.clear();
                                        CommodityConfigureModel configureModel = new CommodityConfigureModel();
                                        configureModel.setShortCode(dataBeans.get(position).getShortCode());
                                        configureModel.setPrice(dataBeans.get(position).getPrice());
                                        configureModel.setPriceOpen(dataBeans.get(position).getPriceOpen());
                                        configureModel.setMaterialNumber(dataBeans.get(position).getMaterialNumber());
                                        configureModel.setName(dataBeans.get(position).getName());
                                        configureModel.setESType(dataBeans.get(position).getESType());
                                        configureModel.setVersion(dataBeans.get(position).getVersion());
                                        configureModelList.add(configureModel);
                                        Intent intent = new Intent(ESSearchActivity.this, CommodityConfigureActivity.class);
                                        // The list is an ArrayList, which the cast relies on to
                                        // pass it as a Serializable extra under the key "ESList",
                                        // together with the "Type" value below.
                                        intent.putExtra("ESList",(Serializable) configureModelList);
                                        intent.putExtra("Type","DirectPurchaseES");
                                        startActivity(intent);
                                    }
                                });
                            }
                        } else {
                            MyToast.show(ESSearchActivity.this, response.body().getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(Call<ESSearchModel> call, Throwable t) {
                    WaitDialog.cancel();
                    MyToast.show(ESSearchActivity.this, getResources().getString(R.string.request_failure));
                }
            });
        }
    }

    private void addSearchHistory() {
        if (TextUtils.isEmpty(et_search.getText().toString())) {
            return;
        }
        // The regex removes every plain space character, but not tabs or other whitespace.
        String str = et_search.getText().toString().replaceAll(" ", "");
        if (str != null && !TextUtils.isEmpty(str)) {
            if (searchHistoryList != null && searchHistoryList.size() != 0) {
                boolean isAdd = false;
                // Linear scan for an exact match; new terms go to the end, and the list has no
                // size cap.
                for (int i = 0; i < searchHistoryList.size(); i++) {
                    if (str.equals(searchHistoryList.get(i))) {
                        isAdd = true;
                    }
                }
                if (!isAdd) {
                    searchHistoryList.add(str);
                }
            } else {
                if (!TextUtils.isEmpty(str)) {
                    searchHistoryList.add(str);
                }
            }
        }
        // Redraws the tags on every call, even when nothing was added.
        getSearchHistory();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only et_search registers this listener. Touching it shows the history panel and hides
        // the results, and ACTION_DOWN turns the cursor on.
        switch (view.getId()) {
            case R.id.et_search:
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    et_search.setCursorVisible(true);
                }
                rl_history.setVisibility(View.VISIBLE);
                lv_search.setVisibility(View.GONE);
                break;
        }
        // Returning false lets the EditText still take focus and place the cursor from the same
        // touch.
        return false;
    }
}
