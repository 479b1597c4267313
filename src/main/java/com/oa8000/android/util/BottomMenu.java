/*
 * Fills a two-row, ten-slot bottom toolbar from a list of BottomModel entries and forwards slot
 * clicks to a listener. Construction looks up the slot views (inside a given view or in the
 * activity), makes this object the click listener of every slot, wipes all slots, then fills them.
 * Up to five entries go straight into the slots in order, while more than five put nine entries
 * around a fixed More slot. Each slot layout's tag carries the entry's mark, which onClick hands
 * to BottomMenuDetailInterface together with the clicked view.
 */
package com.oa8000.android.util;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oa8000.android.model.BottomModel;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

public class BottomMenu implements OnClickListener {
    private LinearLayout firstLayout, firFirstLayout, firSecondLayout, firThirdLayout, firForthLayout,
            firFifthLayout, secFirstLayout, secSecondLayout, secThirdLayout, secForthLayout, secFifthLayout,
            partingLineLayout;
    private ImageView firFirstImg, firSecondImg, firThirdImg, firForthImg, firFifthImg, secFirstImg, secSecondImg,
            secThirdImg, secForthImg, secFifthImg;
    private TextView firFirstTitle, firSecondTitle, firThirdTitle, firForthTitle, firFifthTitle, secFirstTitle,
            secSecondTitle, secThirdTitle, secForthTitle, secFifthTitle;
    private View firFirstLine, firSecondLine, firThirdLine, firForthLine, firFifthLine, secFirstLine, secSecondLine,
            secThirdLine, secForthLine, secFifthLine;

    private List<BottomModel> bottomList = new ArrayList<BottomModel>();
    /**
     * Root searched by initLayout(); stays null when the Activity-based constructor is used.
     */
    private View view = null;
    /**
     * Read only by getDetailDataMore, to fetch the localized More label.
     */
    private Activity activity;
    /**
     * Stays null until setBottomMenuDetailInterface is called; onClick drops clicks that arrive
     * before that.
     */
    private BottomMenuDetailInterface bottomMenuDetailInterface;

    /**
     * Binds nothing and leaves every view field null, while the fill and title methods dereference
     * those fields.
     */
    public BottomMenu() {

    }

    /**
     * Looks the slot views up inside the given view, such as an inflated layout. initLayout must
     * run first, because clearDetailData dereferences every image, title and layout. The threshold
     * is strict: a list of 5 entries takes getDetailData and fills the whole first row, while 6
     * entries take getDetailDataMore.
     */
    public BottomMenu(View view, List<BottomModel> bottomList, Activity activity) {
        this.view = view;
        this.bottomList = bottomList;
        this.activity = activity;
        initLayout();
        clearDetailData();
        if (bottomList.size() > 5) {
            getDetailDataMore(bottomList);
        } else {
            getDetailData(bottomList);
        }
    }

    /**
     * Same as the other constructor but searches the activity's content view, so the toolbar
     * layout must already be set on the activity. A null list fails at size().
     */
    public BottomMenu(List<BottomModel> bottomList, Activity activity) {
        this.bottomList = bottomList;
        this.activity = activity;
        initLayout(activity);
        clearDetailData();
        if (bottomList.size() > 5) {
            getDetailDataMore(bottomList);
        } else {
            getDetailData(bottomList);
        }
    }

    /**
     * Every slot layout must exist in the view, because execOperation calls setOnClickListener on
     * each one right after. firFifthLine and secFifthLine are not looked up, so they stay null,
     * and the fill code either checks them for null or never touches them.
     */
    public void initLayout() {
        firstLayout = (LinearLayout) view.findViewById(R.id.first_first_layout);
        partingLineLayout = (LinearLayout) view.findViewById(R.id.parting_line);
        firFirstImg = (ImageView) view.findViewById(R.id.fir_first_part_img);
        firFirstTitle = (TextView) view.findViewById(R.id.fir_first_part_text);
        firFirstLayout = (LinearLayout) view.findViewById(R.id.first_first_part);
        firSecondImg = (ImageView) view.findViewById(R.id.fir_second_part_img);
        firSecondTitle = (TextView) view.findViewById(R.id.fir_second_part_text);
        firSecondLayout = (LinearLayout) view.findViewById(R.id.first_second_part);
        firThirdImg = (ImageView) view.findViewById(R.id.fir_third_part_img);
        firThirdTitle = (TextView) view.findViewById(R.id.fir_third_part_text);
        firThirdLayout = (LinearLayout) view.findViewById(R.id.first_third_part);
        firForthImg = (ImageView) view.findViewById(R.id.fir_forth_part_img);
        firForthTitle = (TextView) view.findViewById(R.id.fir_forth_part_text);
        firForthLayout = (LinearLayout) view.findViewById(R.id.first_forth_part);
        firFifthImg = (ImageView) view.findViewById(R.id.fir_fifth_part_img);
        firFifthTitle = (TextView) view.findViewById(R.id.fir_fifth_part_text);
        firFifthLayout = (LinearLayout) view.findViewById(R.id.first_fifth_part);
        secFirstImg = (ImageView) view.findViewById(R.id.sec_first_part_img);
        secFirstTitle = (TextView) view.findViewById(R.id.sec_first_part_text);
        secFirstLayout = (LinearLayout) view.findViewById(R.id.second_first_part);
        secSecondImg = (ImageView) view.findViewById(R.id.sec_second_part_img);
        secSecondTitle = (TextView) view.findViewById(R.id.sec_second_part_text);
        secSecondLayout = (LinearLayout) view.findViewById(R.id.second_second_part);
        secThirdImg = (ImageView) view.findViewById(R.id.sec_third_part_img);
        secThirdTitle = (TextView) view.findViewById(R.id.sec_third_part_text);
        secThirdLayout = (LinearLayout) view.findViewById(R.id.second_third_part);
        secForthImg = (ImageView) view.findViewById(R.id.sec_forth_part_img);
        secForthTitle = (TextView) view.findViewById(R.id.sec_forth_part_text);
        secForthLayout = (LinearLayout) view.findViewById(R.id.second_forth_part);
        secFifthImg = (ImageView) view.findViewById(R.id.sec_fifth_part_img);
        secFifthTitle = (TextView) view.findViewById(R.id.sec_fifth_part_text);
        secFifthLayout = (LinearLayout) view.findViewById(R.id.second_fifth_part);
        firFirstLine = view.findViewById(R.id.fir_first_part_line);
        firSecondLine = view.findViewById(R.id.fir_second_part_line);
        firThirdLine = view.findViewById(R.id.fir_third_part_line);
        firForthLine = view.findViewById(R.id.fir_forth_part_line);
        secFirstLine = view.findViewById(R.id.sec_first_part_line);
        secSecondLine = view.findViewById(R.id.sec_second_part_line);
        secThirdLine = view.findViewById(R.id.sec_third_part_line);
        secForthLine = view.findViewById(R.id.sec_forth_part_line);

        execOperation();
    }

    /**
     * Same lookups as initLayout() but through Activity.findViewById; the two id lists must be
     * kept in step when the layout changes.
     */
    public void initLayout(Activity activity) {
        firstLayout = (LinearLayout) activity.findViewById(R.id.first_first_layout);
        partingLineLayout = (LinearLayout) activity.findViewById(R.id.parting_line);
        firFirstImg = (ImageView) activity.findViewById(R.id.fir_first_part_img);
        firFirstTitle = (TextView) activity.findViewById(R.id.fir_first_part_text);
        firFirstLayout = (LinearLayout) activity.findViewById(R.id.first_first_part);
        firSecondImg = (ImageView) activity.findViewById(R.id.fir_second_part_img);
        firSecondTitle = (TextView) activity.findViewById(R.id.fir_second_part_text);
        firSecondLayout = (LinearLayout) activity.findViewById(R.id.first_second_part);
        firThirdImg = (ImageView) activity.findViewById(R.id.fir_third_part_img);
        firThirdTitle = (TextView) activity.findViewById(R.id.fir_third_part_text);
        firThirdLayout = (LinearLayout) activity.findViewById(R.id.first_third_part);
        firForthImg = (ImageView) activity.findViewById(R.id.fir_forth_part_img);
        firForthTitle = (TextView) activity.findViewById(R.id.fir_forth_part_text);
        firForthLayout = (LinearLayout) activity.findViewById(R.id.first_forth_part);
        firFifthImg = (ImageView) activity.findViewById(R.id.fir_fifth_part_img);
        firFifthTitle = (TextView) activity.findViewById(R.id.fir_fifth_part_text);
        firFifthLayout = (LinearLayout) activity.findViewById(R.id.first_fifth_part);
        secFirstImg = (ImageView) activity.findViewById(R.id.sec_first_part_img);
        secFirstTitle = (TextView) activity.findViewById(R.id.sec_first_part_text);
        secFirstLayout = (LinearLayout) activity.findViewById(R.id.second_first_part);
        secSecondImg = (ImageView) activity.findViewById(R.id.sec_second_part_img);
        secSecondTitle = (TextView) activity.findViewById(R.id.sec_second_part_text);
        secSecondLayout = (LinearLayout) activity.findViewById(R.id.second_second_part);
        secThirdImg = (ImageView) activity.findViewById(R.id.sec_third_part_img);
        secThirdTitle = (TextView) activity.findViewById(R.id.sec_third_part_text);
        secThirdLayout = (LinearLayout) activity.findViewById(R.id.second_third_part);
        secForthImg = (ImageView) activity.findViewById(R.id.sec_forth_part_img);
        secForthTitle = (TextView) activity.findViewById(R.id.sec_forth_part_text);
        secForthLayout = (LinearLayout) activity.findViewById(R.id.second_forth_part);
        secFifthImg = (ImageView) activity.findViewById(R.id.sec_fifth_part_img);
        secFifthTitle = (TextView) activity.findViewById(R.id.sec_fifth_part_text);
        secFifthLayout = (LinearLayout) activity.findViewById(R.id.second_fifth_part);
        firFirstLine = activity.findViewById(R.id.fir_first_part_line);
        firSecondLine = activity.findViewById(R.id.fir_second_part_line);
        firThirdLine = activity.findViewById(R.id.fir_third_part_line);
        firForthLine = activity.findViewById(R.id.fir_forth_part_line);
        secFirstLine = activity.findViewById(R.id.sec_first_part_line);
        secSecondLine = activity.findViewById(R.id.sec_second_part_line);
        secThirdLine = activity.findViewById(R.id.sec_third_part_line);
        secForthLine = activity.findViewById(R.id.sec_forth_part_line);
        execOperation();
    }

    /**
     * 处理页面组件事件
     */
    private void execOperation() {
        // One listener serves all ten slots, and onClick tells them apart only by the tag each
        // layout carries, not by view id.
        firFirstLayout.setOnClickListener(this);
        firSecondLayout.setOnClickListener(this);
        firThirdLayout.setOnClickListener(this);
        firForthLayout.setOnClickListener(this);
        firFifthLayout.setOnClickListener(this);
        secFirstLayout.setOnClickListener(this);
        secSecondLayout.setOnClickListener(this);
        secThirdLayout.setOnClickListener(this);
        secForthLayout.setOnClickListener(this);
        secFifthLayout.setOnClickListener(this);
    }

    /**
     * 清除详情图片和文字信息
     */
    private void clearDetailData() {
        // The four arrays are parallel by slot index, with the first row at 0-4 and the second at
        // 5-9. The line entries for the two fifth slots are null, hence the check below. Clearing
        // each tag to null means a click on an unfilled slot reaches the listener with a null
        // mark.
        ImageView[] image = {firFirstImg, firSecondImg, firThirdImg, firForthImg, firFifthImg, secFirstImg,
                secSecondImg, secThirdImg, secForthImg, secFifthImg};
        TextView[] title = {firFirstTitle, firSecondTitle, firThirdTitle, firForthTitle, firFifthTitle, secFirstTitle,
                secSecondTitle, secThirdTitle, secForthTitle, secFifthTitle};
        LinearLayout[] mark = {firFirstLayout, firSecondLayout, firThirdLayout, firForthLayout, firFifthLayout,
                secFirstLayout, secSecondLayout, secThirdLayout, secForthLayout, secFifthLayout};
        View[] line = {firFirstLine, firSecondLine, firThirdLine, firForthLine, firFifthLine, secFirstLine,
                secSecondLine, secThirdLine, secForthLine, secFifthLine};
        for (int i = 0; i < image.length; i++) {
            image[i].setImageDrawable(null);
            title[i].setText(null);
            mark[i].setTag(null);
            if (line[i] != null) {
                line[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 工具栏菜单数量超过5个，设置更多菜单
     *
     * @param bottomList
     */
    public void getDetailDataMore(List<BottomModel> bottomList) {
        // These nine slots fill in order: first-row slots 1-4, then all five of the second row,
        // with the first row's fifth slot held back for More. Example: 7 entries fill the first
        // row's four slots and second-row slots 1-3. Second-row slots 4 and 5 keep whatever
        // clearDetailData left when it was called from a constructor.
        ImageView[] image = {firFirstImg, firSecondImg, firThirdImg, firForthImg, secFirstImg, secSecondImg,
                secThirdImg, secForthImg, secFifthImg};
        TextView[] title = {firFirstTitle, firSecondTitle, firThirdTitle, firForthTitle, secFirstTitle, secSecondTitle,
                secThirdTitle, secForthTitle, secFifthTitle};
        LinearLayout[] mark = {firFirstLayout, firSecondLayout, firThirdLayout, firForthLayout, secFirstLayout,
                secSecondLayout, secThirdLayout, secForthLayout, secFifthLayout};
        View[] line = {firFirstLine, firSecondLine, firThirdLine, firForthLine, secFirstLine, secSecondLine,
                secThirdLine, secForthLine, secFifthLine};
        // Only nine slots exist, so entries past the ninth are not shown.
        for (int i = 0; i < bottomList.size() && i < image.length; i++) {
            image[i].setImageResource(bottomList.get(i).getImgId());
            title[i].setText(bottomList.get(i).getTitle());
            mark[i].setTag(bottomList.get(i).getMark());
            // secFifthLine is null, so the ninth entry gets no line.
            if (line[i] != null) {
                line[i].setVisibility(View.VISIBLE);
            }
        }
        // This is written after the loop whatever the list size, and its tag "more" reaches the
        // listener as the mark. Callers recognise the More slot by that string.
        firFifthImg.setImageResource(R.drawable.more_bottom_change);
        firFifthTitle.setText(activity.getResources().getString(R.string.commonMore));
        firFifthLayout.setTag("more");
    }

    /**
     * Entry i goes to slot i, with indices 0-4 in the first row and 5-9 in the second. Indices 4
     * and 9 set no line, because those line fields are never looked up. Entries past the tenth
     * match no case and are ignored. Nothing is cleared here, so slots past the end of the list
     * keep their earlier content.
     */
    public void getDetailData(List<BottomModel> bottomList) {
        for (int i = 0; i < bottomList.size(); i++) {
            switch (i) {
                case 0:
                    firFirstImg.setImageResource(bottomList.get(i).getImgId());
                    firFirstTitle.setText(bottomList.get(i).getTitle());
                    firFirstLayout.setTag(bottomList.get(i).getMark());
                    firFirstLine.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    firSecondImg.setImageResource(bottomList.get(i).getImgId());
                    firSecondTitle.setText(bottomList.get(i).getTitle());
                    firSecondLayout.setTag(bottomList.get(i).getMark());
                    firSecondLine.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    firThirdImg.setImageResource(bottomList.get(i).getImgId());
                    firThirdTitle.setText(bottomList.get(i).getTitle());
                    firThirdLayout.setTag(bottomList.get(i).getMark());
                    firThirdLine.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    firForthImg.setImageResource(bottomList.get(i).getImgId());
                    firForthTitle.setText(bottomList.get(i).getTitle());
                    firForthLayout.setTag(bottomList.get(i).getMark());
                    firForthLine.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    firFifthImg.setImageResource(bottomList.get(i).getImgId());
                    firFifthTitle.setText(bottomList.get(i).getTitle());
                    firFifthLayout.setTag(bottomList.get(i).getMark());
                    break;
                case 5:
                    secFirstImg.setImageResource(bottomList.get(i).getImgId());
                    secFirstTitle.setText(bottomList.get(i).getTitle());
                    secFirstLayout.setTag(bottomList.get(i).getMark());
                    secFirstLine.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    secSecondImg.setImageResource(bottomList.get(i).getImgId());
                    secSecondTitle.setText(bottomList.get(i).getTitle());
                    secSecondLayout.setTag(bottomList.get(i).getMark());
                    secSecondLine.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    secThirdImg.setImageResource(bottomList.get(i).getImgId());
                    secThirdTitle.setText(bottomList.get(i).getTitle());
                    secThirdLayout.setTag(bottomList.get(i).getMark());
                    secThirdLine.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    secForthImg.setImageResource(bottomList.get(i).getImgId());
                    secForthTitle.setText(bottomList.get(i).getTitle());
                    secForthLayout.setTag(bottomList.get(i).getMark());
                    secForthLine.setVisibility(View.VISIBLE);
                    break;
                case 9:
                    secFifthImg.setImageResource(bottomList.get(i).getImgId());
                    secFifthTitle.setText(bottomList.get(i).getTitle());
                    secFifthLayout.setTag(bottomList.get(i).getMark());
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // With no registered listener the click is ignored. The tag is cast to String, so a
        // non-String mark would throw ClassCastException, and a cleared slot passes null.
        if (bottomMenuDetailInterface != null) {
            bottomMenuDetailInterface.bottomMenuDetailOnClick(v, (String) v.getTag());
        }
    }

    /**
     * 修改按钮显示文字
     *
     * @param sign        修改按钮标识
     * @param changeTitle 要改变的文字
     */
    public void changeShowMenu(int sign, String changeTitle) {
        // sign uses the same slot numbering as getDetailData (0-4 first row, 5-9 second), and
        // values outside 0-9 change nothing. After getDetailDataMore the numbering no longer
        // matches list positions: list entry 4 sits in slot 5, and slot 4 is More.
        switch (sign) {
            case 0:
                firFirstTitle.setText(changeTitle);
                break;
            case 1:
                firSecondTitle.setText(changeTitle);
                break;
            case 2:
                firThirdTitle.setText(changeTitle);
                break;
            case 3:
                firForthTitle.setText(changeTitle);
                break;
            case 4:
                firFifthTitle.setText(changeTitle);
                break;
            case 5:
                secFirstTitle.setText(changeTitle);
                break;
            case 6:
                secSecondTitle.setText(changeTitle);
                break;
            case 7:
                secThirdTitle.setText(changeTitle);
                break;
            case 8:
                secForthTitle.setText(changeTitle);
                break;
            case 9:
                secFifthTitle.setText(changeTitle);
                break;
        }
    }

    /**
     * May be set or replaced at any time; passing null stops click forwarding.
     */
    public void setBottomMenuDetailInterface(BottomMenuDetailInterface bottomMenuDetailInterface) {
        this.bottomMenuDetailInterface = bottomMenuDetailInterface;
    }

    /**
     * Receives the clicked slot view and its mark: the entry's getMark value, "more" for the More
     * slot, or null for an empty slot.
     */
    public interface BottomMenuDetailInterface {
        public void bottomMenuDetailOnClick(View view, String mark);
    }
}
