package app.aigc;

import android.os.Bundle;

import com.calnelio.one.R;

import app.main.BaseActivity;

/**
 * Host of CreateCommonOrderFragment: each order screen supplies the fragment's layout, its order
 * type code and its texts.
 */
public abstract class BaseAigcActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each order screen supplies its own texts and fragment layout, but all of them share this
        // one screen layout.
        setContentView(R.layout.activity_common_order_create);
    }

    public abstract int getFragmentLayoutId();

    /**
     * This code is sent with the order. For example, translation orders use "5".
     */
    public abstract String getOrderTypeCode();

    /**
     * This may be null, as it is for translation orders.
     */
    public abstract String getUploadHint();

    public abstract String getServiceTitle();

    public abstract String getServiceDescription();
}
