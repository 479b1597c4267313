/*
 * Drives a filter form shown as a list: each FiltrateModel in filtrateList becomes one row whose
 * layout is picked by its type string (free text, date range, option buttons, person picker, popup
 * picker or date shortcuts). getView inflates or recycles a holder per row, fills it from the
 * model and records a model–holder pair in viewHolderList. sureOnClick and sysTitleOnClick read
 * the entered values only through those pairs, so each model's value comes from the holder it was
 * last bound to. Picks made elsewhere come back through setSelection and setPopuSelection, which
 * store the name in shared fields and write into a holder, while taps on person and popup rows go
 * out through the two callback interfaces. Shortcut buttons write dates into the nearest date row
 * above them, and setReset walks the per-type holder lists to clear the form.
 */
package com.oa8000.android.sort.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oa8000.android.message.model.SearchModel;
import com.oa8000.android.sort.model.FiltrateAdapterModel;
import com.oa8000.android.sort.model.FiltrateModel;
import com.oa8000.android.util.DateTimePickDialogUtil;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.androidphone_8.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * @Title: FiltrateListAdapter.java
 * @Package com.oa8000.android.sort.adapter
 * @Description: 筛选适配器
 */
public class FiltrateListAdapter extends BaseAdapter implements View.OnClickListener {
    //列表项类型
    private static int EDIT_TEXT = 0;
    /**
     * These view-type codes, with EDIT_TEXT above, run from 0 to 5 and are what getItemViewType
     * returns, which is why getViewTypeCount returns 6.
     */
    private static int DATE = 1;
    private static int CHOICE = 2;
    private static int TEXT_VIEW = 3;
    private static int POPU_VIEW = 4;
    private static int SHORT_CUT = 5;
    /**
     * Holds the pair built by the latest bind. It is replaced on every bind, and only the copy
     * added to viewHolderList is read later.
     */
    private FiltrateAdapterModel filtrateAdapterModel;

    /**
     * Receives the TextViewHolder of a tapped person row from onClick. Until
     * setSenderOnClickInterface is called it stays null, and such taps do nothing.
     */
    private SenderOnClickInterface senderOnClickInterface;
    /**
     * Set through setOPenPoPuOnClickInterface and used by PopuOnClickListener. While it is null,
     * taps on popup rows do nothing.
     */
    private OPenPoPuOnClickInterface oPenPoPuOnClickInterface;
    //声明Context类
    private Context context;
    /**
     * Gives today's date in year-month-day form as the dialog's starting value when a date field
     * is still empty.
     */
    private SimpleDateFormat simpleDateFormatDay = new SimpleDateFormat("yyyy-MM-dd");
    //类型字符串
    private String type;
    //被选中人名
    private String selectionNameStr;
    //被选中人名id
    private String selectionIdStr;
    //popu选中名
    private String popuSelectNameStr;
    //popu选中id
    private String popuSelectIdStr;

    //声明控件实体类
    private EditTextViewHolder editTextViewHolder = null;
    /**
     * Each of these fields keeps the holder bound most recently for its type. setReset uses them
     * only as a sign that a row of that type was ever bound, while setTextView writes straight
     * into textViewHolder.
     */
    private DateViewHolder dateTextViewHolder = null;
    private ChoiceViewHolder choiceViewHolder = null;
    private TextViewHolder textViewHolder = null;
    private PopuViewHolder popuViewHolder = null;
    private ShortcutViewHolder shortcutViewHolder = null;

    /**
     * Result list returned by both sureOnClick and sysTitleOnClick. Each call clears and refills
     * this same object, so a list returned earlier changes on the next call.
     */
    public List<SearchModel> jsonList = new ArrayList<SearchModel>();

    //声明各种集合
    private List<ChoiceViewHolder> choiceViewHolderList = new ArrayList<ChoiceViewHolder>();
    /**
     * These per-type lists get one append on every bind and are never trimmed, so a recycled
     * holder can appear in them many times. setReset walks them, and clearing the same holder
     * twice has no further effect.
     */
    private List<EditTextViewHolder> editTextViewHolderList = new ArrayList<EditTextViewHolder>();
    private List<TextViewHolder> textViewHolderList = new ArrayList<TextViewHolder>();
    private List<PopuViewHolder> popuViewHolderList = new ArrayList<PopuViewHolder>();
    private List<DateViewHolder> dateViewHolderList = new ArrayList<DateViewHolder>();
    /**
     * Every bind of an editText, date, choice, textView or popuTextView row appends one entry
     * pairing the row's model with its holder. Before each bind, entries for the row's model or
     * its recycled holder are removed, so sureOnClick and sysTitleOnClick see each row once.
     * Shortcut rows are never added here.
     */
    private List<FiltrateAdapterModel> viewHolderList = new ArrayList<FiltrateAdapterModel>();
    //筛选list
    private List<FiltrateModel> filtrateList;

    /**
     * 构造方法
     *
     * @param context
     * @param filtrateList
     */
    public FiltrateListAdapter(Context context, List<FiltrateModel> filtrateList) {
        this.context = context;
        // The list is kept by reference, not copied, so getCount and getItem read its current
        // contents.
        this.filtrateList = filtrateList;
        jsonList.clear();

    }

    @Override
    public int getCount() {
        // One row per filter model, whatever its type.
        return filtrateList.size();
    }

    @Override
    public Object getItem(int position) {
        return filtrateList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 设置被选中人名
     *
     * @param selectionNameStr
     * @param selectionIdStr
     * @param textViewHolder
     */
    public void setSelection(String selectionNameStr, String selectionIdStr, TextViewHolder textViewHolder) {
        // The name is kept for later binds, because getView writes selectionNameStr into every
        // text row it binds. The id goes only into the holder passed here, and that is where
        // sureOnClick reads it. With a null holder, only the stored name and id change.
        this.selectionNameStr = selectionNameStr;
        this.selectionIdStr = selectionIdStr;
        if (textViewHolder != null) {
            textViewHolder.textView.setText(selectionNameStr);
            textViewHolder.selectUserId = selectionIdStr;
        }

    }

    /**
     * 设置popu选择
     *
     * @param popuSelectNameStr
     * @param popuSelectIdStr
     * @param popuViewHolder
     */
    public void setPopuSelection(String popuSelectNameStr, String popuSelectIdStr, PopuViewHolder popuViewHolder) {
        // Works the same way for popup rows: popuSelectNameStr labels each popup row on bind, and
        // the popuSelectId on the given holder is what sureOnClick and sysTitleOnClick send. With
        // a null holder, only the stored fields change.
        this.popuSelectNameStr = popuSelectNameStr;
        this.popuSelectIdStr = popuSelectIdStr;
        if (popuViewHolder != null) {
            popuViewHolder.popuTextView.setText(popuSelectNameStr);
            popuViewHolder.popuSelectId = popuSelectIdStr;
        }

    }

    /**
     * 重置事件
     */
    public void setReset() {

        // Empties every edit field ever bound. These list null checks always pass, since the lists
        // are created with the adapter and never reassigned.
        if (editTextViewHolderList != null) {
            for (EditTextViewHolder et : editTextViewHolderList) {
                et.editText.setText("");
            }
        }
        // dateTextViewHolder is non-null once any date row has been inflated, so date fields are
        // cleared only after that has happened.
        if (dateTextViewHolder != null) {
            for (DateViewHolder dv : dateViewHolderList) {
                dv.dateBeginTextView.setText("");
                dv.dateEndTextView.setText("");
            }
        }
        // The stored name and id are cleared as well, so person rows bound later also come up
        // empty, because getView copies selectionNameStr into them.
        if (textViewHolder != null) {
            selectionIdStr = "";
            selectionNameStr = "";
            for (TextViewHolder tv : textViewHolderList) {
                tv.textView.setText(selectionNameStr);
                tv.selectUserId = "";
            }
        }
        // popuSelectId goes back to null, which sureOnClick and sysTitleOnClick skip just as they
        // skip an empty id.
        if (popuViewHolder != null) {
            popuSelectIdStr = "";
            popuSelectNameStr = "";
            for (PopuViewHolder tv : popuViewHolderList) {
                tv.popuTextView.setText(selectionNameStr);
                tv.popuSelectId = null;
            }
        }

        // Only the most recently bound shortcut row is greyed here, because no list of shortcut
        // holders is kept. Its labels stay; only the background and text colour change.
        if (shortcutViewHolder != null) {
            TextView[] title = {
                    shortcutViewHolder.chooseOneTextView, shortcutViewHolder.chooseTwoTextView,
                    shortcutViewHolder.chooseThreeTextView, shortcutViewHolder.chooseFourTextView,
                    shortcutViewHolder.chooseFiveTextView, shortcutViewHolder.chooseSixTextView,
                    shortcutViewHolder.chooseSevenTextView, shortcutViewHolder.chooseEightTextView};
            for (int i = 0; i < title.length; i++) {
                title[i].setBackgroundDrawable(context.getResources().getDrawable(R.drawable.color_line));
                title[i].setTextColor(context.getResources().getColor(R.color.sort_fil_grey));
            }
        }
        // Each choice row gets option one highlighted and the other eight greyed, matching
        // beginChoiceFlg, which holds option one's value.
        if (choiceViewHolderList != null) {
            for (ChoiceViewHolder choiceViewHolder : choiceViewHolderList) {
                choiceViewHolder.oneChoiceTextView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.color_line_blue_bg));
                choiceViewHolder.oneChoiceTextView.setTextColor(context.getResources().getColor(R.color.white_color));
                TextView[] choiceTitle = {
                        choiceViewHolder.twoChoiceTextView, choiceViewHolder.threeChoiceTextView,
                        choiceViewHolder.fourChoiceTextView, choiceViewHolder.fiveChoiceTextView,
                        choiceViewHolder.sixChoiceTextView, choiceViewHolder.sevenChoiceTextView,
                        choiceViewHolder.eightChoiceTextView, choiceViewHolder.nineChoiceTextView};
                for (int i = 0; i < choiceTitle.length; i++) {
                    choiceTitle[i].setBackgroundDrawable(context.getResources().getDrawable(R.drawable.color_line));
                    choiceTitle[i].setTextColor(context.getResources().getColor(R.color.sort_fil_grey));
                }
                // After this, sureOnClick sends the first option's value for the row. For example,
                // with values [0, 1, 2] and getSelectPos 2, chooseFlg goes from 2 back to 0.
                choiceViewHolder.chooseFlg = choiceViewHolder.beginChoiceFlg;
            }
        }

    }

    /**
     * 清空选择人员(controller)
     */
    public void clearSelecTtextViewHolder() {
        // Clears person rows exactly as setReset does, without touching any other row type.
        if (textViewHolder != null) {
            selectionIdStr = "";
            selectionNameStr = "";
            for (TextViewHolder tv : textViewHolderList) {
                tv.textView.setText(selectionNameStr);
                tv.selectUserId = "";
            }
        }
    }

    /**
     * 选择人员后负责人赋值
     */
    public void setTextView() {
        // Writes the stored name only into the text holder bound last, not into every text row.
        // That holder's selectUserId is left as it was.
        if (textViewHolder != null && textViewHolder.textView != null) {
            textViewHolder.textView.setText(selectionNameStr);
        }
    }

    @Override
    public int getItemViewType(int position) {
        FiltrateModel filtrateModel = filtrateList.get(position);
        // The type string is also kept in the shared type field, which every call overwrites.
        type = filtrateModel.getType();
        if (type == null) {
            // A null or unrecognised type gives -99. getView then matches none of its branches and
            // returns convertView unchanged.
            return -99;
        } else {
            if (type.equals("editText")) {
                return EDIT_TEXT;
            } else if (type.equals("date")) {
                return DATE;
            } else if (type.equals("choice")) {
                return CHOICE;
            } else if (type.equals("textView")) {
                return TEXT_VIEW;
            } else if (type.equals("popuTextView")) {
                return POPU_VIEW;
            } else if (type.equals("shortcut")) {
                return SHORT_CUT;
            } else {
                return -99;
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // Six layouts, one for each code from 0 to 5.
        return 6;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //得到vierw类型
        int viewHolderType = getItemViewType(position);

        FiltrateModel filtrateModel = filtrateList.get(position);
        // Drops stale pairs before the new one is added, so the row's model and the recycled
        // holder each keep at most one pair. Example: holder H showed row 2 and is now reused for
        // row 7. The pair (row 2, H) goes because of H, and any older pair for row 7 goes because
        // of its model.
        removeBoundEntries(filtrateModel, convertView != null ? convertView.getTag() : null);

        if (viewHolderType == EDIT_TEXT) {
            // A fresh view is inflated and its holder stored as the tag. A recycled convertView of
            // the same type already carries its holder, which is reused instead.
            if (convertView == null) {
                editTextViewHolder = new EditTextViewHolder();
                convertView = View.inflate(context, R.layout.filtrate_edit_layout, null);
                editTextViewHolder.editTitleTextView = (TextView) convertView.findViewById(R.id.filtrate_name);
                editTextViewHolder.editText = (EditText) convertView.findViewById(R.id.filtrate_edit);
                convertView.setTag(editTextViewHolder);
            } else {
                editTextViewHolder = (EditTextViewHolder) convertView.getTag();
            }
            // Appended on every bind so that setReset can reach this holder later.
            editTextViewHolderList.add(editTextViewHolder);
            editTextViewHolder.editTitleTextView.setText(filtrateModel.getName());
            //必须进行Touch事件，使立即获得焦点
            editTextViewHolder.editText.setOnTouchListener(new EditOnTouchListener(editTextViewHolder));
            // The text typed here is not copied into the model; sureOnClick fetches it from this
            // holder when the filter is applied.
            filtrateAdapterModel = new FiltrateAdapterModel(filtrateModel, editTextViewHolder);
            viewHolderList.add(filtrateAdapterModel);
        } else if (viewHolderType == DATE) {
            if (convertView == null) {
                dateTextViewHolder = new DateViewHolder();
                convertView = View.inflate(context, R.layout.filtrate_date_layout, null);
                dateTextViewHolder.dateTitleTextView = (TextView) convertView.findViewById(R.id.date_name);
                dateTextViewHolder.dateBeginTextView = (TextView) convertView.findViewById(R.id.date_edit_one);
                dateTextViewHolder.dateEndTextView = (TextView) convertView.findViewById(R.id.date_edit_two);
                dateTextViewHolder.timeLineTextView = (TextView) convertView.findViewById(R.id.time_line);
                convertView.setTag(dateTextViewHolder);
            } else {
                dateTextViewHolder = (DateViewHolder) convertView.getTag();
            }
            // When isStyleFlg is true, the row shows a begin–end range with the separator. When it
            // is false, only the begin field shows, and the end field and separator are hidden.
            if (filtrateModel.isStyleFlg()) {
                dateTextViewHolder.dateEndTextView.setVisibility(View.VISIBLE);
                dateTextViewHolder.timeLineTextView.setVisibility(View.VISIBLE);
            } else {
                dateTextViewHolder.dateEndTextView.setVisibility(View.GONE);
                dateTextViewHolder.timeLineTextView.setVisibility(View.GONE);
            }
            dateViewHolderList.add(dateTextViewHolder);
            dateTextViewHolder.dateTitleTextView.setText(filtrateModel.getName());
            dateTextViewHolder.dateBeginTextView.setTag(editTextViewHolder);
            dateTextViewHolder.dateEndTextView.setTag(editTextViewHolder);
            // New listeners are attached on every bind, so a recycled view opens the dialog for
            // the holder it shows now.
            dateTextViewHolder.dateBeginTextView.setOnClickListener(new DateOnClickListener(dateTextViewHolder));
            dateTextViewHolder.dateEndTextView.setOnClickListener(new DateOnClickListener(dateTextViewHolder));
            filtrateAdapterModel = new FiltrateAdapterModel(filtrateModel, dateTextViewHolder);
            viewHolderList.add(filtrateAdapterModel);
        } else if (viewHolderType == CHOICE) {
            if (convertView == null) {
                choiceViewHolder = new ChoiceViewHolder();
                convertView = View.inflate(context, R.layout.filtrate_choose_layout, null);
                choiceViewHolder.choiceTitleTextView = (TextView) convertView.findViewById(R.id.choose_title);
                choiceViewHolder.oneChoiceTextView = (TextView) convertView.findViewById(R.id.choose_one);
                choiceViewHolder.twoChoiceTextView = (TextView) convertView.findViewById(R.id.choose_two);
                choiceViewHolder.threeChoiceTextView = (TextView) convertView.findViewById(R.id.choose_three);
                choiceViewHolder.fourChoiceTextView = (TextView) convertView.findViewById(R.id.choose_four);
                choiceViewHolder.fiveChoiceTextView = (TextView) convertView.findViewById(R.id.choose_five);
                choiceViewHolder.sixChoiceTextView = (TextView) convertView.findViewById(R.id.choose_six);
                choiceViewHolder.secondLayout = (LinearLayout) convertView.findViewById(R.id.filtrate_two_layout);
                choiceViewHolder.sevenChoiceTextView = (TextView) convertView.findViewById(R.id.choose_seven);
                choiceViewHolder.eightChoiceTextView = (TextView) convertView.findViewById(R.id.choose_eight);
                choiceViewHolder.nineChoiceTextView = (TextView) convertView.findViewById(R.id.choose_nine);
                choiceViewHolder.thirdLayout = (LinearLayout) convertView.findViewById(R.id.filtrate_three_layout);
                convertView.setTag(choiceViewHolder);
            } else {
                choiceViewHolder = (ChoiceViewHolder) convertView.getTag();
            }
            TextView[] choiceTitle = {choiceViewHolder.oneChoiceTextView, choiceViewHolder.twoChoiceTextView,
                    choiceViewHolder.threeChoiceTextView, choiceViewHolder.fourChoiceTextView,
                    choiceViewHolder.fiveChoiceTextView, choiceViewHolder.sixChoiceTextView,
                    choiceViewHolder.sevenChoiceTextView, choiceViewHolder.eightChoiceTextView,
                    choiceViewHolder.nineChoiceTextView};
            // All nine options are greyed first, because a recycled view may still show another
            // row's highlight; then the one at getSelectPos is marked. getSelectPos must be 0 to
            // 8, or the array access throws.
            for (int i = 0; i < choiceTitle.length; i++) {
                choiceTitle[i].setBackgroundDrawable(context.getResources().getDrawable(R.drawable.color_line));
                choiceTitle[i].setTextColor(context.getResources().getColor(R.color.sort_fil_grey));
            }
            choiceTitle[filtrateModel.getSelectPos()].setBackgroundDrawable(context.getResources().getDrawable(R.drawable.color_line_blue_bg));
            choiceTitle[filtrateModel.getSelectPos()].setTextColor(context.getResources().getColor(R.color.white_color));

            // Kept so that setReset can restore this row's highlight and chooseFlg.
            choiceViewHolderList.add(choiceViewHolder);
            choiceViewHolder.choiceTitleTextView.setText(filtrateModel.getName());
            // This runs after the highlight and sets chooseFlg from the value-list entry at
            // getSelectPos.
            exeChoice(choiceViewHolder, filtrateModel);
            filtrateAdapterModel = new FiltrateAdapterModel(filtrateModel, choiceViewHolder);
            viewHolderList.add(filtrateAdapterModel);
        } else if (viewHolderType == TEXT_VIEW) {

            if (convertView == null) {
                textViewHolder = new TextViewHolder();
                convertView = View.inflate(context, R.layout.filtrate_text_layout, null);
                textViewHolder.textTitleTextView = (TextView) convertView.findViewById(R.id.filtrate_text_name);
                textViewHolder.textView = (TextView) convertView.findViewById(R.id.filtrate_text);
                convertView.setTag(textViewHolder);
            } else {
                textViewHolder = (TextViewHolder) convertView.getTag();
            }
            textViewHolderList.add(textViewHolder);
            textViewHolder.textTitleTextView.setText(filtrateModel.getName());
            // The adapter itself is the click listener. The holder set as the view's tag on the
            // next line lets onClick pass the right row to senderOnClickInterface.
            textViewHolder.textView.setOnClickListener(this);
            textViewHolder.textView.setTag(textViewHolder);
            // Every person row shows the one shared selected name, whichever row it is.
            textViewHolder.textView.setText(selectionNameStr);
            filtrateAdapterModel = new FiltrateAdapterModel(filtrateModel, textViewHolder);
            viewHolderList.add(filtrateAdapterModel);
        } else if (viewHolderType == POPU_VIEW) {
            if (convertView == null) {
                popuViewHolder = new PopuViewHolder();
                convertView = View.inflate(context, R.layout.filtrate_popu_text_layout, null);
                popuViewHolder.popuTitleTextView = (TextView) convertView.findViewById(R.id.filtrate_popu_text_name);
                popuViewHolder.popuTextView = (TextView) convertView.findViewById(R.id.filtrate_popu_text);
                convertView.setTag(popuViewHolder);
            } else {
                popuViewHolder = (PopuViewHolder) convertView.getTag();
            }
            popuViewHolderList.add(popuViewHolder);
            popuViewHolder.popuTitleTextView.setText(filtrateModel.getName());
            // The listener captures this row's model and holder, which go to the popup callback
            // when the row is tapped.
            popuViewHolder.popuTextView.setOnClickListener(new PopuOnClickListener(filtrateModel, popuViewHolder));
            // Like person rows, every popup row shows the single shared popup name.
            popuViewHolder.popuTextView.setText(popuSelectNameStr);
            filtrateAdapterModel = new FiltrateAdapterModel(filtrateModel, popuViewHolder);
            viewHolderList.add(filtrateAdapterModel);
        } else if (viewHolderType == SHORT_CUT) {
            if (convertView == null) {
                shortcutViewHolder = new ShortcutViewHolder();
                convertView = View.inflate(context, R.layout.filtrate_shortcut_layout, null);
                shortcutViewHolder.shortcutTextView = (TextView) convertView.findViewById(R.id.shortcut_title);
                shortcutViewHolder.chooseOneTextView = (TextView) convertView.findViewById(R.id.choose_one);
                shortcutViewHolder.chooseTwoTextView = (TextView) convertView.findViewById(R.id.choose_two);
                shortcutViewHolder.chooseThreeTextView = (TextView) convertView.findViewById(R.id.choose_three);
                shortcutViewHolder.chooseFourTextView = (TextView) convertView.findViewById(R.id.choose_four);
                shortcutViewHolder.chooseFiveTextView = (TextView) convertView.findViewById(R.id.choose_five);
                shortcutViewHolder.chooseSixTextView = (TextView) convertView.findViewById(R.id.choose_six);
                shortcutViewHolder.chooseSevenTextView = (TextView) convertView.findViewById(R.id.choose_seven);
                shortcutViewHolder.chooseEightTextView = (TextView) convertView.findViewById(R.id.choose_eight);
                shortcutViewHolder.twoChooseLinearLayout = (LinearLayout) convertView.findViewById(R.id.shortcut_choose_two);
                convertView.setTag(shortcutViewHolder);
            } else {
                shortcutViewHolder = (ShortcutViewHolder) convertView.getTag();
            }
            shortcutViewHolder.shortcutTextView.setText(filtrateModel.getName());
            // Shortcut rows get no pair in viewHolderList, so they add nothing to the search list
            // themselves. Their effect is the dates they write into a date row.
            exeShortcut(shortcutViewHolder, filtrateModel);

        }
        // For the -99 type, this is the convertView that was passed in, which may be null.
        return convertView;
    }

    /**
     * Removes every pair whose model is filtrateModel or whose holder is the given recycled
     * holder, comparing by identity. With a null holder, only the model is matched.
     */
    private void removeBoundEntries(FiltrateModel filtrateModel, Object holder) {
        Iterator<FiltrateAdapterModel> it = viewHolderList.iterator();
        while (it.hasNext()) {
            FiltrateAdapterModel fa = it.next();
            if (fa.getFiltrateModel() == filtrateModel || (holder != null && fa.getObject() == holder)) {
                it.remove();
            }
        }
    }

    /**
     * 选择
     *
     * @param choiceViewHolder
     * @param filtrateModel
     */
    private void exeChoice(ChoiceViewHolder choiceViewHolder, FiltrateModel filtrateModel) {
        //初始化选择个数
        int count = filtrateModel.getChoiceNameList().size();
        //判断展示文本框个数并设置
        controlChoiceShow(choiceViewHolder, count);
        //数组
        TextView[] choiceTitle = {choiceViewHolder.oneChoiceTextView, choiceViewHolder.twoChoiceTextView,
                choiceViewHolder.threeChoiceTextView, choiceViewHolder.fourChoiceTextView,
                choiceViewHolder.fiveChoiceTextView, choiceViewHolder.sixChoiceTextView,
                choiceViewHolder.sevenChoiceTextView, choiceViewHolder.eightChoiceTextView,
                choiceViewHolder.nineChoiceTextView};

        //设置初始化选择的flag（与getSelectPos对应）
        choiceViewHolder.chooseFlg = filtrateModel.getModelVauleIntList().get(filtrateModel.getSelectPos());
        // beginChoiceFlg keeps the first value so setReset can put chooseFlg back to it. The
        // value list must have at least as many entries as there are option names, or get throws.
        choiceViewHolder.beginChoiceFlg = filtrateModel.getModelVauleIntList().get(0);
        //循环进行数据赋值
        for (int i = 0; i < count; i++) {
            //循环的索引值
            int j = i;
            // The holder is set as the tag on each used option view. A count above 9 runs past the
            // nine-view array and throws. Views beyond count keep their old text and listener but
            // are hidden by controlChoiceShow.
            choiceTitle[j].setTag(choiceViewHolder);
            choiceTitle[j].setText(filtrateModel.getChoiceNameList().get(j));
            // Each option's listener captures its own value, the entry at the same index as its
            // name. Tapping the option copies that value into chooseFlg.
            choiceTitle[j].setOnClickListener(new ChoiceOnClickLister(choiceTitle[j], choiceTitle, filtrateModel.getModelVauleIntList().get(j), choiceViewHolder));
        }
    }

    /**
     * 根据选择个数控制选择框形式
     *
     * @param count
     */
    public void controlChoiceShow(ChoiceViewHolder choiceViewHolder, int count) {
        //判断是否是大于3个
        if (count > 3) {

            // Four or more options show the second row and all three views of the first row.
            choiceViewHolder.oneChoiceTextView.setVisibility(View.VISIBLE);
            choiceViewHolder.twoChoiceTextView.setVisibility(View.VISIBLE);
            choiceViewHolder.threeChoiceTextView.setVisibility(View.VISIBLE);
            choiceViewHolder.secondLayout.setVisibility(View.VISIBLE);
            // thirdLayout starts hidden here and is shown again below only for seven or more
            // options.
            choiceViewHolder.thirdLayout.setVisibility(View.GONE);
            // Example: count 5 shows options one to five, hides six and leaves the third row
            // hidden.
            switch (count) {
                case 4:
                    choiceViewHolder.fourChoiceTextView.setVisibility(View.VISIBLE);
                    choiceViewHolder.fiveChoiceTextView.setVisibility(View.GONE);
                    choiceViewHolder.sixChoiceTextView.setVisibility(View.GONE);
                    break;
                case 5:
                    choiceViewHolder.fourChoiceTextView.setVisibility(View.VISIBLE);
                    choiceViewHolder.fiveChoiceTextView.setVisibility(View.VISIBLE);
                    choiceViewHolder.sixChoiceTextView.setVisibility(View.GONE);
                    break;
                case 6:
                    choiceViewHolder.fourChoiceTextView.setVisibility(View.VISIBLE);
                    choiceViewHolder.fiveChoiceTextView.setVisibility(View.VISIBLE);
                    choiceViewHolder.sixChoiceTextView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }

            // For counts 7 to 9 the first switch above took its default, so views four to six are
            // shown here.
            if (count > 6) {
                choiceViewHolder.fourChoiceTextView.setVisibility(View.VISIBLE);
                choiceViewHolder.fiveChoiceTextView.setVisibility(View.VISIBLE);
                choiceViewHolder.sixChoiceTextView.setVisibility(View.VISIBLE);
                choiceViewHolder.thirdLayout.setVisibility(View.VISIBLE);
                // Example: count 8 shows rows one and two in full plus seven and eight, and hides
                // nine. Counts above 9 show both extra rows but leave seven to nine as they were.
                switch (count) {
                    case 7:
                        choiceViewHolder.sevenChoiceTextView.setVisibility(View.VISIBLE);
                        choiceViewHolder.eightChoiceTextView.setVisibility(View.GONE);
                        choiceViewHolder.nineChoiceTextView.setVisibility(View.GONE);
                        break;
                    case 8:
                        choiceViewHolder.sevenChoiceTextView.setVisibility(View.VISIBLE);
                        choiceViewHolder.eightChoiceTextView.setVisibility(View.VISIBLE);
                        choiceViewHolder.nineChoiceTextView.setVisibility(View.GONE);
                        break;
                    case 9:
                        choiceViewHolder.sevenChoiceTextView.setVisibility(View.VISIBLE);
                        choiceViewHolder.eightChoiceTextView.setVisibility(View.VISIBLE);
                        choiceViewHolder.nineChoiceTextView.setVisibility(View.VISIBLE);
                    default:
                        break;
                }
            }


        } else {
            // Up to three options use only the first row. A count of 0 hides the other two rows
            // and leaves views one to three as the last bind set them.
            choiceViewHolder.secondLayout.setVisibility(View.GONE);
            choiceViewHolder.thirdLayout.setVisibility(View.GONE);
            switch (count) {
                case 1:
                    choiceViewHolder.oneChoiceTextView.setVisibility(View.VISIBLE);
                    choiceViewHolder.twoChoiceTextView.setVisibility(View.GONE);
                    choiceViewHolder.threeChoiceTextView.setVisibility(View.GONE);
                    break;
                case 2:
                    choiceViewHolder.oneChoiceTextView.setVisibility(View.VISIBLE);
                    choiceViewHolder.twoChoiceTextView.setVisibility(View.VISIBLE);
                    choiceViewHolder.threeChoiceTextView.setVisibility(View.GONE);
                    break;
                case 3:
                    choiceViewHolder.oneChoiceTextView.setVisibility(View.VISIBLE);
                    choiceViewHolder.twoChoiceTextView.setVisibility(View.VISIBLE);
                    choiceViewHolder.threeChoiceTextView.setVisibility(View.VISIBLE);
                default:
                    break;
            }
        }

    }


    /**
     * 快捷按钮
     *
     * @param shortcutViewHolder
     * @param filtrateModel
     */
    public void exeShortcut(ShortcutViewHolder shortcutViewHolder, FiltrateModel filtrateModel) {
        //初始化选择个数
        int count = filtrateModel.getShortcutCount();
        // More than four shortcuts show the second row. In that case listeners are attached to
        // all eight buttons.
        if (count > 4) {
            // Example: count 6 shows five and six and hides seven and eight. Above 8, the row is
            // shown and buttons five to eight keep their previous visibility.
            shortcutViewHolder.twoChooseLinearLayout.setVisibility(View.VISIBLE);
            switch (count) {
                case 5:
                    shortcutViewHolder.chooseFiveTextView.setVisibility(View.VISIBLE);
                    shortcutViewHolder.chooseSixTextView.setVisibility(View.GONE);
                    shortcutViewHolder.chooseSevenTextView.setVisibility(View.GONE);
                    shortcutViewHolder.chooseEightTextView.setVisibility(View.GONE);
                    break;
                case 6:
                    shortcutViewHolder.chooseFiveTextView.setVisibility(View.VISIBLE);
                    shortcutViewHolder.chooseSixTextView.setVisibility(View.VISIBLE);
                    shortcutViewHolder.chooseSevenTextView.setVisibility(View.GONE);
                    shortcutViewHolder.chooseEightTextView.setVisibility(View.GONE);
                    break;
                case 7:
                    shortcutViewHolder.chooseFiveTextView.setVisibility(View.VISIBLE);
                    shortcutViewHolder.chooseSixTextView.setVisibility(View.VISIBLE);
                    shortcutViewHolder.chooseSevenTextView.setVisibility(View.VISIBLE);
                    shortcutViewHolder.chooseEightTextView.setVisibility(View.GONE);
                    break;
                case 8:
                    shortcutViewHolder.chooseFiveTextView.setVisibility(View.VISIBLE);
                    shortcutViewHolder.chooseSixTextView.setVisibility(View.VISIBLE);
                    shortcutViewHolder.chooseSevenTextView.setVisibility(View.VISIBLE);
                    shortcutViewHolder.chooseEightTextView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            // Positions 0 to 7 index getStartDateList when a button is tapped. Listeners go on all
            // eight buttons, hidden ones included.
            shortcutViewHolder.chooseFiveTextView.setOnClickListener(new ChooseOnClickListener(filtrateModel, 4, shortcutViewHolder.chooseFiveTextView, shortcutViewHolder));
            shortcutViewHolder.chooseSixTextView.setOnClickListener(new ChooseOnClickListener(filtrateModel, 5, shortcutViewHolder.chooseSixTextView, shortcutViewHolder));
            shortcutViewHolder.chooseSevenTextView.setOnClickListener(new ChooseOnClickListener(filtrateModel, 6, shortcutViewHolder.chooseSevenTextView, shortcutViewHolder));
            shortcutViewHolder.chooseEightTextView.setOnClickListener(new ChooseOnClickListener(filtrateModel, 7, shortcutViewHolder.chooseEightTextView, shortcutViewHolder));
            shortcutViewHolder.chooseOneTextView.setOnClickListener(new ChooseOnClickListener(filtrateModel, 0, shortcutViewHolder.chooseOneTextView, shortcutViewHolder));
            shortcutViewHolder.chooseTwoTextView.setOnClickListener(new ChooseOnClickListener(filtrateModel, 1, shortcutViewHolder.chooseTwoTextView, shortcutViewHolder));
            shortcutViewHolder.chooseThreeTextView.setOnClickListener(new ChooseOnClickListener(filtrateModel, 2, shortcutViewHolder.chooseThreeTextView, shortcutViewHolder));
            shortcutViewHolder.chooseFourTextView.setOnClickListener(new ChooseOnClickListener(filtrateModel, 3, shortcutViewHolder.chooseFourTextView, shortcutViewHolder));
        } else {
            // With four or fewer shortcuts, the second row is hidden and only the first four
            // buttons get listeners. A count of 0 or less leaves their visibility as it was.
            shortcutViewHolder.twoChooseLinearLayout.setVisibility(View.GONE);
            switch (count) {
                case 1:
                    shortcutViewHolder.chooseOneTextView.setVisibility(View.VISIBLE);
                    shortcutViewHolder.chooseTwoTextView.setVisibility(View.GONE);
                    shortcutViewHolder.chooseThreeTextView.setVisibility(View.GONE);
                    shortcutViewHolder.chooseFourTextView.setVisibility(View.GONE);
                    break;
                case 2:
                    shortcutViewHolder.chooseOneTextView.setVisibility(View.VISIBLE);
                    shortcutViewHolder.chooseTwoTextView.setVisibility(View.VISIBLE);
                    shortcutViewHolder.chooseThreeTextView.setVisibility(View.GONE);
                    shortcutViewHolder.chooseFourTextView.setVisibility(View.GONE);
                    break;
                case 3:
                    shortcutViewHolder.chooseOneTextView.setVisibility(View.VISIBLE);
                    shortcutViewHolder.chooseTwoTextView.setVisibility(View.VISIBLE);
                    shortcutViewHolder.chooseThreeTextView.setVisibility(View.VISIBLE);
                    shortcutViewHolder.chooseFourTextView.setVisibility(View.GONE);
                    break;
                case 4:
                    shortcutViewHolder.chooseOneTextView.setVisibility(View.VISIBLE);
                    shortcutViewHolder.chooseTwoTextView.setVisibility(View.VISIBLE);
                    shortcutViewHolder.chooseThreeTextView.setVisibility(View.VISIBLE);
                    shortcutViewHolder.chooseFourTextView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }

            shortcutViewHolder.chooseOneTextView.setOnClickListener(new ChooseOnClickListener(filtrateModel, 0, shortcutViewHolder.chooseOneTextView, shortcutViewHolder));
            shortcutViewHolder.chooseTwoTextView.setOnClickListener(new ChooseOnClickListener(filtrateModel, 1, shortcutViewHolder.chooseTwoTextView, shortcutViewHolder));
            shortcutViewHolder.chooseThreeTextView.setOnClickListener(new ChooseOnClickListener(filtrateModel, 2, shortcutViewHolder.chooseThreeTextView, shortcutViewHolder));
            shortcutViewHolder.chooseFourTextView.setOnClickListener(new ChooseOnClickListener(filtrateModel, 3, shortcutViewHolder.chooseFourTextView, shortcutViewHolder));
        }
        // Labels come from getNameList, not getShortcutCount, so the two sizes are independent. A
        // name list longer than eight throws.
        setShortcutText(shortcutViewHolder, filtrateModel);
    }

    /**
     * Handles a tap on one shortcut button: highlights it among the row's buttons and fills the
     * nearest date row above it from the model's date lists.
     */
    class ChooseOnClickListener implements View.OnClickListener {
        /**
         * These fields hold the shortcut row's model, this button's position (0 to 7), the button
         * itself and the holder of the row it belongs to.
         */
        private FiltrateModel filtrateModel;
        private TextView textView;
        private int pos;
        private ShortcutViewHolder shortcutViewHolder;

        public ChooseOnClickListener(FiltrateModel filtrateModel, int pos, TextView textView, ShortcutViewHolder shortcutViewHolder) {
            this.filtrateModel = filtrateModel;
            this.pos = pos;
            this.textView = textView;
            this.shortcutViewHolder = shortcutViewHolder;

        }

        @Override
        public void onClick(View v) {
            TextView[] title = {
                    shortcutViewHolder.chooseOneTextView, shortcutViewHolder.chooseTwoTextView,
                    shortcutViewHolder.chooseThreeTextView, shortcutViewHolder.chooseFourTextView,
                    shortcutViewHolder.chooseFiveTextView, shortcutViewHolder.chooseSixTextView,
                    shortcutViewHolder.chooseSevenTextView, shortcutViewHolder.chooseEightTextView};
            // Only the first getNameList().size() buttons are greyed before the tapped one is
            // highlighted.
            for (int i = 0; i < filtrateModel.getNameList().size(); i++) {
                title[i].setBackgroundDrawable(context.getResources().getDrawable(R.drawable.color_line));
                title[i].setTextColor(context.getResources().getColor(R.color.sort_fil_grey));
            }
            textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.color_line_blue_bg));
            textView.setTextColor(context.getResources().getColor(R.color.white_color));
            // This writes into the nearest date row above this shortcut row, through the holder
            // that row is bound to now. The start comes from getStartDateList at pos and the end
            // from getEndDate. Nothing happens when no date row lies above it.
            int datePos = filtrateList.indexOf(filtrateModel) - 1;
            // Example: for rows [editText, date, choice, shortcut], the shortcut sits at 3, the
            // search starts at 2 and stops at 1, the date row. If indexOf finds no match, datePos
            // starts at -2 and nothing is written.
            while (datePos >= 0 && !"date".equals(filtrateList.get(datePos).getType())) {
                datePos--;
            }
            // The date row's holder is found through viewHolderList, so the write happens only if
            // that row has been bound. sureOnClick then reads the dates from that holder.
            for (FiltrateAdapterModel fa : viewHolderList) {
                if (datePos >= 0 && fa.getFiltrateModel() == filtrateList.get(datePos)) {
                    DateViewHolder dateViewHolder = (DateViewHolder) fa.getObject();
                    // The begin date depends on which button was tapped, while the end date is the
                    // same for every button of the row.
                    dateViewHolder.dateBeginTextView.setText(filtrateModel.getStartDateList().get(pos));
                    dateViewHolder.dateEndTextView.setText(filtrateModel.getEndDate());
                }
            }
        }
    }

    /**
     * Writes the shortcut names, in order, into the buttons, one name per button starting at
     * button one.
     */
    public void setShortcutText(ShortcutViewHolder shortcutViewHolder, FiltrateModel filtrateModel) {
        TextView[] title = {
                shortcutViewHolder.chooseOneTextView, shortcutViewHolder.chooseTwoTextView,
                shortcutViewHolder.chooseThreeTextView, shortcutViewHolder.chooseFourTextView,
                shortcutViewHolder.chooseFiveTextView, shortcutViewHolder.chooseSixTextView,
                shortcutViewHolder.chooseSevenTextView, shortcutViewHolder.chooseEightTextView};
        for (int i = 0; i < filtrateModel.getNameList().size(); i++) {
            title[i].setText(filtrateModel.getNameList().get(i));
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks for which SingleClickSync.isFastDoubleClick returns true are dropped.
        if (!SingleClickSync.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.filtrate_text:
                    if (senderOnClickInterface != null) {
                        // The tag is the TextViewHolder set in getView. The receiver can pass it
                        // back to setSelection so the chosen id lands in that row.
                        senderOnClickInterface.senderOnclick((TextViewHolder) v.getTag());
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 开始日期点击事件
     *
     * @param dateHolder
     */
    private void beginDateOnClick(DateViewHolder dateHolder, View v) {
        // Turns off focus on the begin field before the dialog opens.
        if (dateHolder != null) {
            dateHolder.dateBeginTextView.setFocusable(false);
            dateHolder.dateBeginTextView.setFocusableInTouchMode(false);
        }
        String begin = dateHolder.dateBeginTextView.getText().toString();
        DateTimePickDialogUtil dateTimePickDialogUtil;
        // An empty field starts the dialog at today's date; otherwise it starts at the date
        // already shown.
        if ("".equals(begin) || begin == null) {
            dateTimePickDialogUtil = new DateTimePickDialogUtil((Activity) context, simpleDateFormatDay.format(new Date()));
        } else {
            dateTimePickDialogUtil = new DateTimePickDialogUtil((Activity) context, begin);
        }
        // The tapped view is given to the dialog as its target view.
        dateTimePickDialogUtil.dateTimeInitPicKDialog((TextView) v, 1);
    }

    /**
     * 结束日期点击事件
     *
     * @param dateHolder
     */
    private void overDateOnClick(DateViewHolder dateHolder, View v) {
        // Mirrors beginDateOnClick for the end field.
        if (dateHolder != null) {
            dateHolder.dateEndTextView.setFocusable(false);
            dateHolder.dateEndTextView.setFocusableInTouchMode(false);
        }
        DateTimePickDialogUtil dateTimePickDialogUtil;
        String end = dateHolder.dateEndTextView.getText().toString();
        if ("".equals(end) || end == null) {
            dateTimePickDialogUtil = new DateTimePickDialogUtil((Activity) context, simpleDateFormatDay.format(new Date()));
        } else {
            dateTimePickDialogUtil = new DateTimePickDialogUtil((Activity) context, end);
        }
        dateTimePickDialogUtil.dateTimeInitPicKDialog((TextView) v, 1);
    }

    /**
     * Register this before person rows are tapped. A later call replaces the earlier receiver.
     */
    public void setSenderOnClickInterface(SenderOnClickInterface senderOnClickInterface) {
        this.senderOnClickInterface = senderOnClickInterface;
    }

    /**
     * A later call replaces the earlier receiver. PopuOnClickListener reads the field when the row
     * is tapped.
     */
    public void setOPenPoPuOnClickInterface(
            OPenPoPuOnClickInterface oPenPoPuOnClickInterface) {
        this.oPenPoPuOnClickInterface = oPenPoPuOnClickInterface;
    }

    /**
     * 确定
     */
    public List<SearchModel> sureOnClick() {
        // Clearing first means each call reflects only the current holders, never earlier results.
        jsonList.clear();
        if (viewHolderList != null) {
            // Entries come out in viewHolderList order, which is bind order, not filtrateList
            // order.
            for (FiltrateAdapterModel fa : viewHolderList) {
                String type = fa.getFiltrateModel().getType();
                FiltrateModel filtrateModel = fa.getFiltrateModel();
                // Edit rows contribute only when their text is non-empty.
                if (type.equals("editText")) {
                    EditTextViewHolder editTextViewHolder = (EditTextViewHolder) fa.getObject();
                    if (!editTextViewHolder.editText.getText().toString().isEmpty()) {
                        SearchModel searchModel = new SearchModel(filtrateModel.getDbName(), filtrateModel.getModelType(), editTextViewHolder.editText.getText().toString(), filtrateModel.getSearchMode());
                        jsonList.add(searchModel);
                    }
                }
                // A date row can add zero, one or two entries: one for the begin field with
                // operator ">=" and one for the end field, each only if that field has text. The
                // first argument comes from getStartTime or getEndTime.
                if (type.equals("date")) {
                    DateViewHolder dateViewHolder = (DateViewHolder) fa.getObject();
                    if (!dateViewHolder.dateBeginTextView.getText().toString().isEmpty()) {
                        SearchModel searchModel = new SearchModel(filtrateModel.getStartTime(), filtrateModel.getDbName(), dateViewHolder.dateBeginTextView.getText().toString(), ">=");
                        jsonList.add(searchModel);
                    }
                    if (!dateViewHolder.dateEndTextView.getText().toString().isEmpty()) {
                        SearchModel searchModel = new SearchModel(filtrateModel.getEndTime(), filtrateModel.getDbName(), dateViewHolder.dateEndTextView.getText().toString(), "&lt;=");
                        jsonList.add(searchModel);
                    }

                }
                // Choice rows always add an entry, even when the first option is still selected,
                // and carry chooseFlg as the value.
                if (type.equals("choice")) {
                    ChoiceViewHolder choiceViewHolder = (ChoiceViewHolder) fa.getObject();
                    SearchModel searchModel = new SearchModel(filtrateModel.getDbName(), filtrateModel.getModelType(), choiceViewHolder.chooseFlg, filtrateModel.getSearchMode());
                    jsonList.add(searchModel);
                }
                // Person rows need a non-empty selectUserId; a shown name alone is not enough.
                if (type.equals("textView")) {
                    TextViewHolder textViewHolder = (TextViewHolder) fa.getObject();
                    if (textViewHolder.selectUserId != null && !textViewHolder.selectUserId.isEmpty()) {
                        SearchModel searchModel = new SearchModel(filtrateModel.getDbName(), filtrateModel.getModelType(), textViewHolder.selectUserId, filtrateModel.getSearchMode());
                        jsonList.add(searchModel);
                    }
                }
                // Popup rows likewise need a popuSelectId that is neither null nor empty.
                if (type.equals("popuTextView")) {
                    PopuViewHolder popuTextView = (PopuViewHolder) fa.getObject();
                    if (popuTextView.popuSelectId != null && !popuTextView.popuSelectId.equals("")) {
                        SearchModel searchModel = new SearchModel(filtrateModel.getDbName(), filtrateModel.getModelType(), popuTextView.popuSelectId, filtrateModel.getSearchMode());
                        jsonList.add(searchModel);
                    }
                }
            }
        }

        return jsonList;
    }

    /**
     * 系统标题筛选点击确定（获取筛选参数方法）
     *
     * @return
     */
    public List<SearchModel> sysTitleOnClick() {
        // Collects the same entries as sureOnClick, except that person rows are skipped and one
        // fixed sender condition is added at the end.
        jsonList.clear();

        if (viewHolderList != null) {
            for (FiltrateAdapterModel fa : viewHolderList) {
                String type = fa.getFiltrateModel().getType();
                FiltrateModel filtrateModel = fa.getFiltrateModel();
                if (type.equals("editText")) {
                    EditTextViewHolder editTextViewHolder = (EditTextViewHolder) fa.getObject();
                    if (!editTextViewHolder.editText.getText().toString().isEmpty()) {
                        SearchModel searchModel = new SearchModel(filtrateModel.getDbName(), filtrateModel.getModelType(), editTextViewHolder.editText.getText().toString(), filtrateModel.getSearchMode());
                        jsonList.add(searchModel);
                    }
                }
                if (type.equals("date")) {
                    DateViewHolder dateViewHolder = (DateViewHolder) fa.getObject();
                    if (!dateViewHolder.dateBeginTextView.getText().toString().isEmpty()) {
                        SearchModel searchModel = new SearchModel(filtrateModel.getStartTime(), filtrateModel.getDbName(), dateViewHolder.dateBeginTextView.getText().toString(), ">=");
                        jsonList.add(searchModel);
                    }
                    if (!dateViewHolder.dateEndTextView.getText().toString().isEmpty()) {
                        SearchModel searchModel = new SearchModel(filtrateModel.getEndTime(), filtrateModel.getDbName(), dateViewHolder.dateEndTextView.getText().toString(), "&lt;=");
                        jsonList.add(searchModel);
                    }

                }
                if (type.equals("choice")) {
                    ChoiceViewHolder choiceViewHolder = (ChoiceViewHolder) fa.getObject();
                    SearchModel searchModel = new SearchModel(filtrateModel.getDbName(), filtrateModel.getModelType(), choiceViewHolder.chooseFlg, filtrateModel.getSearchMode());
                    jsonList.add(searchModel);
                }
                if (type.equals("popuTextView")) {
                    PopuViewHolder popuTextView = (PopuViewHolder) fa.getObject();
                    if (popuTextView.popuSelectId != null && !popuTextView.popuSelectId.equals("")) {
                        SearchModel searchModel = new SearchModel(filtrateModel.getDbName(), filtrateModel.getModelType(), popuTextView.popuSelectId, filtrateModel.getSearchMode());
                        jsonList.add(searchModel);
                    }
                }
            }
        }

        // Added on every call, even when no row contributed anything, so the result always has at
        // least this one entry.
        SearchModel searchModel = new SearchModel("sender", "String", "SYSMSGSEND", "like");
        jsonList.add(searchModel);
        return jsonList;
    }

    /**
     * 代表选择人名的textView
     */
    public class TextViewHolder {
        /**
         * Holds the title view and the view that shows the chosen name.
         */
        public TextView textTitleTextView;
        public TextView textView;
        /**
         * Id of the chosen person. setSelection sets it, setReset clears it to an empty string,
         * and sureOnClick reads it.
         */
        public String selectUserId;
    }

    /**
     * edit类
     */
    public class EditTextViewHolder {
        /**
         * sureOnClick sends the text of editText as it stands.
         */
        public TextView editTitleTextView;
        public EditText editText;
    }

    /**
     * dateView类
     */
    public class DateViewHolder {
        public TextView dateTitleTextView;
        /**
         * The begin and end texts are both what the user sees and the values sent, since
         * sureOnClick reads them directly.
         */
        public TextView dateBeginTextView;
        public TextView dateEndTextView;
        /**
         * The separator between begin and end, hidden together with the end field when isStyleFlg
         * is false.
         */
        public TextView timeLineTextView;
    }

    /**
     * Choice类
     */
    public class ChoiceViewHolder {
        /**
         * There are nine option views. secondLayout is shown for more than three options and
         * thirdLayout for more than six.
         */
        public TextView choiceTitleTextView;
        public TextView oneChoiceTextView;
        public TextView twoChoiceTextView;
        public TextView threeChoiceTextView;
        public TextView fourChoiceTextView;
        public TextView fiveChoiceTextView;
        public TextView sixChoiceTextView;
        public LinearLayout secondLayout;
        public TextView sevenChoiceTextView;
        public TextView eightChoiceTextView;
        public TextView nineChoiceTextView;
        public LinearLayout thirdLayout;
        /**
         * chooseFlg is the value sent for this row; beginChoiceFlg is the first option's value,
         * which setReset restores.
         */
        private int chooseFlg;
        private int beginChoiceFlg;
    }

    /**
     * Popu类
     */
    public class PopuViewHolder {
        public TextView popuTitleTextView;
        public TextView popuTextView;
        /**
         * Id of the popup pick. It is null before any pick and again after setReset.
         */
        public String popuSelectId;
    }

    /**
     * shortcut类
     */
    public class ShortcutViewHolder {
        /**
         * There are eight shortcut buttons, with twoChooseLinearLayout shown only when the model
         * has more than four shortcuts.
         */
        public TextView shortcutTextView;
        public TextView chooseOneTextView;
        public TextView chooseTwoTextView;
        public TextView chooseThreeTextView;
        public TextView chooseFourTextView;
        public TextView chooseFiveTextView;
        public TextView chooseSixTextView;
        public LinearLayout twoChooseLinearLayout;
        public TextView chooseSevenTextView;
        public TextView chooseEightTextView;
    }


    /**
     * 回调接口（跳转）
     */
    public interface SenderOnClickInterface {
        /**
         * Called with the tapped person row's holder.
         */
        public void senderOnclick(TextViewHolder textViewHolder);

    }

    //pop回调
    public interface OPenPoPuOnClickInterface {
        /**
         * PopuOnClickListener calls setFiltrateModel just before openPopuOnclick, passing the
         * row's model, its holder and the adapter's live pair list.
         */
        public void openPopuOnclick(PopuViewHolder textViewHolder);

        public void setFiltrateModel(FiltrateModel filtrateModel, PopuViewHolder textViewHolder, List<FiltrateAdapterModel> viewHolderList);

    }

    /**
     * popu的OnClick事件
     */
    private class PopuOnClickListener implements View.OnClickListener {
        /**
         * The model and holder captured when the row was bound.
         */
        private FiltrateModel filtrateModel;
        PopuViewHolder popuViewHolder;

        public PopuOnClickListener(FiltrateModel filtrateModel, PopuViewHolder popuViewHolder) {
            this.filtrateModel = filtrateModel;
            this.popuViewHolder = popuViewHolder;
        }

        @Override
        public void onClick(View v) {
            if (!SingleClickSync.isFastDoubleClick()) {
                switch (v.getId()) {
                    case R.id.filtrate_popu_text:
                        if (oPenPoPuOnClickInterface != null) {
                            // The model and pair list are handed over before the popup opens, so
                            // the receiver already has them when openPopuOnclick runs.
                            oPenPoPuOnClickInterface.setFiltrateModel(filtrateModel, popuViewHolder, viewHolderList);
                            oPenPoPuOnClickInterface.openPopuOnclick(popuViewHolder);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

    }

    /**
     * 时间的OnClick事件
     */
    private class DateOnClickListener implements View.OnClickListener {
        /**
         * One listener class serves both date fields; the id of the tapped view picks begin or
         * end.
         */
        private DateViewHolder dateHolder;

        public DateOnClickListener(DateViewHolder dateHolder) {
            this.dateHolder = dateHolder;
        }

        @Override
        public void onClick(View v) {
            // Fast repeated taps are dropped as in the adapter's onClick, and taps on any other
            // view id are ignored.
            if (!SingleClickSync.isFastDoubleClick()) {
                switch (v.getId()) {
                    case R.id.date_edit_one:
                        beginDateOnClick(dateHolder, v);
                        break;
                    case R.id.date_edit_two:
                        overDateOnClick(dateHolder, v);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * edit的OnTouch事件
     */
    private class EditOnTouchListener implements View.OnTouchListener {
        private EditTextViewHolder editTextViewHolder;

        public EditOnTouchListener(EditTextViewHolder editTextViewHolder) {
            this.editTextViewHolder = editTextViewHolder;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Makes the field focusable again on each touch.
            editTextViewHolder.editText.setFocusable(true);
            editTextViewHolder.editText.setFocusableInTouchMode(true);
            // Returning false leaves the touch to the EditText's own handling, so it still takes
            // focus and places the cursor.
            return false;
        }
    }

    /**
     * Choice的OnClick事件
     */
    private class ChoiceOnClickLister implements View.OnClickListener {
        /**
         * Holds all nine option views of the row, hidden ones included.
         */
        private TextView choiceTitle[];
        private TextView textView;
        /**
         * The value this option stands for, taken from the model's value list at the option's
         * index.
         */
        private int flag;
        private ChoiceViewHolder choiceViewHolder;

        public ChoiceOnClickLister(TextView textView, TextView choiceTitle[], int flag, ChoiceViewHolder choiceViewHolder) {
            this.choiceTitle = choiceTitle;
            this.textView = textView;
            this.flag = flag;
            this.choiceViewHolder = choiceViewHolder;
        }

        @Override
        public void onClick(View v) {
            // Greys all nine options and then highlights the tapped one, just as getView does for
            // getSelectPos.
            for (int i = 0; i < choiceTitle.length; i++) {
                choiceTitle[i].setBackgroundDrawable(context.getResources().getDrawable(R.drawable.color_line));
                choiceTitle[i].setTextColor(context.getResources().getColor(R.color.sort_fil_grey));
            }
            textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.color_line_blue_bg));
            textView.setTextColor(context.getResources().getColor(R.color.white_color));
            // This sets the value sureOnClick and sysTitleOnClick will send for this row, until
            // the next tap, rebind or reset.
            choiceViewHolder.chooseFlg = flag;
        }
    }

}
