/*
 * Builds and styles a three-tab title bar for the message screens. createTableView inflates the
 * bar, tags each tab with its label from text and gives all tabs one click listener.
 * setSelectTable later restyles the bar's direct TextView children by position. The two methods
 * share the view returned by createTableView; the index passed to setSelectTable is a child
 * position, not a tag.
 */
package com.android.quliuliu.ui.table;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.quliuliu.R;

public class MessageTableUtils
{
    public static View createTableView(Activity activity, String[] text, View.OnClickListener listener)
    {
        // Accepts exactly three labels; any other length, or a null activity or text, returns null
        // and inflates nothing.
        if (activity != null && text != null && text.length == 3)
        {
            LinearLayout view = (LinearLayout) View.inflate(activity, R.layout.message_table_title_layout, null);
            if (view != null)
            {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                view.setLayoutParams(params);

                TextView tv = (TextView) view.findViewById(R.id.message_text);
                // The tag holds the label string, so one listener can tell the tabs apart by
                // reading getTag() from the clicked view.
                tv.setOnClickListener(listener);
                tv.setTag(text[0]);

                tv = (TextView) view.findViewById(R.id.notice_text);
                tv.setOnClickListener(listener);
                tv.setTag(text[1]);

                tv = (TextView) view.findViewById(R.id.activity_text);
                tv.setOnClickListener(listener);
                tv.setTag(text[2]);

            }
            return view;
        }
        return null;
    }

    /**
     * 设置第几个是选中状态
     */
    public static boolean setSelectTable(View view, int index)
    {
        // A negative index, a null view or a view that is not a LinearLayout leaves everything
        // unchanged.
        if (view != null && index >= 0 && view instanceof LinearLayout)
        {
            LinearLayout linearLayout = (LinearLayout) view;
            int length = linearLayout.getChildCount();
            // An index of the child count or more changes nothing, so no tab is ever left without
            // a state.
            if (index < length)
            {
                // Every child is reset on each call, so the tab selected before loses its selected
                // look without being tracked. Example: index 1 gives child 0 left_normal, child 1
                // middle_selected with white text, and child 2 right_normal.
                for (int i = 0; i < linearLayout.getChildCount(); i++)
                {
                    TextView tv = (TextView) linearLayout.getChildAt(i);

                    // Child position picks the left, middle or right background shape; children
                    // past position 2 keep their background and only get the text color.
                    switch (i)
                    {
                        case 0:
                            if (i == index)
                            tv.setBackgroundResource(R.drawable.bg_filter_left_selected);
                            else
                                tv.setBackgroundResource(R.drawable.bg_filter_left_normal);
                            break;
                          
                        case 1:
                            if (i == index)
                            tv.setBackgroundResource(R.drawable.bg_filter_middle_selected);
                            else
                                tv.setBackgroundResource(R.drawable.bg_filter_middle_normal);
                            break;
                            
                        case 2:
                            if (i == index)
                            tv.setBackgroundResource(R.drawable.bg_filter_right_selected);
                            else
                                tv.setBackgroundResource(R.drawable.bg_filter_right_normal);
                            break;

                        default:
                            break;
                    }

                    if (i == index)
                    {
                        tv.setTextColor(tv.getContext().getResources().getColor(R.color.white));
                    }
                    else
                    {
                        tv.setTextColor(tv.getContext().getResources().getColor(R.color.message_table_text_color));
                    }
                }
            }
        }
        // Returns false on every path.
        return false;
    }
}
