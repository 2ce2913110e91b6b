/*
 * Builds and styles the main four-tab bar. createTableView inflates table_button_layout, tags the
 * four RelativeLayout tabs with the text labels and gives them one listener. The other two methods
 * assume the inflated root's first child is a LinearLayout holding the tabs. They also assume each
 * tab holds an icon at child 0, a label at child 1 and a red dot at child 2. setSelectTable swaps
 * icons and label colors by position, and setRedVisible toggles the red dot of one tab. All of
 * them work on the view that createTableView returned.
 */
package com.android.quliuliu.ui.table;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.quliuliu.R;

public class TableViewUtils
{
    public static View createTableView(Activity activity, String[] text, View.OnClickListener listener)
    {
        // Accepts exactly four labels; any other length, or a null activity or text, returns null.
        if (activity != null && text != null && text.length == 4)
        {
            LinearLayout view = (LinearLayout) View.inflate(activity, R.layout.table_button_layout, null);
            if (view != null)
            {

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                view.setLayoutParams(params);

                RelativeLayout tab = (RelativeLayout) view.findViewById(R.id.carpool);
                // The tag is the label string. Listeners can read it from the clicked view, and
                // setSelectTable checks it before it recolors a label.
                tab.setTag(text[0]);
                tab.setOnClickListener(listener);

                tab = (RelativeLayout) view.findViewById(R.id.release);
                tab.setTag(text[1]);
                tab.setOnClickListener(listener);

                tab = (RelativeLayout) view.findViewById(R.id.mycarpool);
                tab.setTag(text[2]);
                tab.setOnClickListener(listener);

                tab = (RelativeLayout) view.findViewById(R.id.setting);
                tab.setTag(text[3]);
                tab.setOnClickListener(listener);
            }
            return view;
        }
        return null;
    }

    /**
     * Only the tab at position 2 has its red dot changed. Other tabs are visited, but their dots
     * are left alone. visibility is passed straight to setVisibility, so View.VISIBLE, INVISIBLE
     * or GONE apply as usual.
     */
    public static void setRedVisible(View view, int visibility)
    {
        if (view != null && view instanceof LinearLayout)
        {
            LinearLayout linearLayout = (LinearLayout) view;
            LinearLayout layout = (LinearLayout) linearLayout.getChildAt(0);
            //小红点
            for (int i = 0; i < layout.getChildCount(); i++)
            {
                RelativeLayout relativeLayout = (RelativeLayout) layout.getChildAt(i);
                // getChildAt returns null when a tab has fewer than three children; the null check
                // then skips that tab.
                ImageView red = (ImageView) relativeLayout.getChildAt(2);
                if (i == 2 && red != null)
                {
                    red.setVisibility(visibility);
                }
            }
        }
    }

    /**
     * 设置第几个是选中状态
     */
    public static boolean setSelectTable(View view, int index)
    {
        // A null view, a negative index, a view that is not a LinearLayout, or an index of the tab
        // count or more leaves the bar unchanged.
        if (view != null && index >= 0 && view instanceof LinearLayout)
        {
            LinearLayout linearLayout = (LinearLayout) view;
            LinearLayout layout = (LinearLayout) linearLayout.getChildAt(0);
            int length = layout.getChildCount();
            if (index < length)
            {
                for (int i = 0; i < layout.getChildCount(); i++)
                {
                    RelativeLayout relativeLayout = (RelativeLayout) layout.getChildAt(i);
                    ImageView img = (ImageView) relativeLayout.getChildAt(0);
                    TextView tab = (TextView) relativeLayout.getChildAt(1);

                    // Every label is first reset to the normal color, so a tab whose tag is not a
                    // String still ends up unselected-looking.
                    tab.setTextColor(relativeLayout.getContext().getResources().getColor(R.color.table_text_color));
                    ImageView red = (ImageView) relativeLayout.getChildAt(2);
                    Object tag = relativeLayout.getTag();
                    // Position chooses the icon pair: 0 carpool, 1 release, 2 me, 3 setting. Each
                    // gets its choose selector when it matches index and its unchoose selector
                    // otherwise. Example: index 3 gives tabs 0 to 2 their unchoose icons and tab 3
                    // setting_choose_selector.
                    switch (i)
                    {

                        case 0:
                            if (i == index)
                            {
                                img.setImageResource(R.drawable.carpool_choose_selector);

                            }
                            else
                            {
                                img.setImageResource(R.drawable.carpool_unchoose_selector);
                            }

                            break;

                        case 1:
                            if (i == index)
                            {
                                img.setImageResource(R.drawable.release_choose_selector);

                            }
                            else
                            {
                                img.setImageResource(R.drawable.release_unchoose_selector);
                            }

                            break;

                        case 2:
                            if (i == index)
                            {
                                img.setImageResource(R.drawable.me_choose_selector);

                            }
                            else
                            {
                                img.setImageResource(R.drawable.me_unchoose_selector);
                            }

                            break;
                        case 3:
                            if (i == index)
                            {
                                img.setImageResource(R.drawable.setting_choose_selector);

                            }
                            else
                            {
                                img.setImageResource(R.drawable.setting_unchoose_selector);
                            }

                            break;

                        default:
                            break;
                    }
                    // The selected label gets title_background_color only when the tab carries a
                    // String tag, which createTableView always sets.
                    if (tag != null && tag instanceof String)
                    {
                        if (i == index)
                        {
                            tab.setTextColor(relativeLayout.getContext().getResources()
                                    .getColor(R.color.title_background_color));
                        }
                        else
                        {
                            tab.setTextColor(relativeLayout.getContext().getResources().getColor(R.color.table_text_color));
                        }
                    }
                }
            }
        }
        // Returns false on every path.
        return false;
    }
}
