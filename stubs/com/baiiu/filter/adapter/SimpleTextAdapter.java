// Stand-in for the DropDownMenu filter library (com.baiiu.filter): a list adapter of one-line checkable rows.
package com.baiiu.filter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baiiu.filter.view.FilterCheckedTextView;

import java.util.List;

public abstract class SimpleTextAdapter<T> extends BaseAdapter {
    private List<T> list;
    private final Context context;

    public SimpleTextAdapter(List<T> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setList(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public abstract String provideText(T t);

    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilterCheckedTextView textView = (FilterCheckedTextView) convertView;
        if (textView == null) {
            textView = new FilterCheckedTextView(context);
            initCheckedTextView(textView);
        }
        textView.setText(provideText(getItem(position)));
        return textView;
    }
}
