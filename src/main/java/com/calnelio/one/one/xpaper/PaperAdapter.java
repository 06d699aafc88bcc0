/*
 * Renders each paper map from the server as one list row. Rows are inflated once and reused
 * through convertView. Every field is read through text, which turns a missing value into empty
 * text, so labels never show "null". The list is kept as given, so a caller that changes it must
 * call notifyDataSetChanged.
 */
package com.calnelio.one.one.xpaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnelio.one.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of the ready-made paper list: title, major, words, price and whether it is still for sale
 * (status "1"), as the detail page shows them.
 */
public class PaperAdapter extends BaseAdapter {

    private final List<Map<String, Object>> papers;
    private final LayoutInflater inflater;

    public PaperAdapter(Context context, List<Map<String, Object>> papers) {
        this.papers = papers;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return papers.size();
    }

    @Override
    public Object getItem(int position) {
        return papers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, since this adapter reads no id from the maps.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with attachToRoot false, so the ListView adds the row itself.
            convertView = inflater.inflate(R.layout.xpaper_item, parent, false);
        }
        // Every label is set again for the current position, so a recycled row never keeps another
        // paper's text.
        Map<String, Object> paper = papers.get(position);
        ((TextView) convertView.findViewById(R.id.paperTitle)).setText(text(paper, "title"));
        ((TextView) convertView.findViewById(R.id.paperOwner)).setText(text(paper, "majorName"));
        ((TextView) convertView.findViewById(R.id.paperNum)).setText(text(paper, "wordNum") + "字  " + text(paper, "price") + "积分");
        ((TextView) convertView.findViewById(R.id.paperContent)).setText("1".equals(text(paper, "status")) ? "可购买" : "已售出");
        return convertView;
    }

    /**
     * Converts any value to its text, e.g. an Integer 3000 for wordNum to "3000", and a missing
     * key to "". A status of "1" or a numeric 1 therefore both read as still for sale.
     */
    private static String text(Map<String, Object> paper, String key) {
        Object v = paper.get(key);
        return v == null ? "" : v.toString();
    }
}
