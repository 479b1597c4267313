/*
 * Turns a List of ContactModel entries into chat list rows with a rounded avatar and a name, in
 * either pinyin or department mode. In pinyin mode a header with the pinyin text appears wherever
 * the value changes from the row above. In department mode a single bare divider appears at
 * position deptNum. Rows with id "deptOption" hide their avatar and send clicks to
 * DeptOnClickInterface. Other person rows open a one-to-one chat through ChatUserAdapterInterface,
 * and the fixed group rows report "group" or "team". Avatars start as a default picture and are
 * replaced from a cached file or a background DownLoadImgeTask, which uses the ImageView tag to
 * skip rows rebound to another contact.
 */
package com.oa8000.android.chat.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.oa8000.android.App;
import com.oa8000.android.chat.activity.ChatMainActivity;
import com.oa8000.android.chat.interfacee.ChatUserAdapterInterface;
import com.oa8000.android.chat.model.ChatNewItemModel;
import com.oa8000.android.contact.model.ContactModel;
import com.oa8000.android.util.BitmapUtil;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.io.File;
import java.util.List;

/**
 * 聊天人员列表适配器 Description: 联系人adapter
 */
public class ChatUserByNewDeptAdapter extends BaseAdapter implements
        SectionIndexer {
    private Context mContext;// 上下文
    private List<ContactModel> mNicks;//数据
    private ChatUserAdapterInterface chatUserAdapterInterface;//页面跳转回调
    /**
     * Receives "deptOption" rows when they are clicked; assigned through setDeptOnClickInterface.
     */
    private DeptOnClickInterface deptOnClickInterface;//部门展开监听
    private ChatMainActivity chatMain;//聊天主页面
    private boolean isSearch;//是否是查询标识

    /**
     * Cached avatars are stored here as "<id>.jpg"; the cache check, the download and the decode
     * all use this path.
     */
    private String imagePath = Environment.getExternalStorageDirectory() + "/" + App.APP_DIR_NAME + "/" + App.BASE_KEY + "/headImage";//头像路径

    private boolean isDeptFlg;//部门显示标识
    private boolean isShowFlg = true;//显示分类标识
    /**
     * Index of the one row that shows the divider in department mode; 0 means no divider.
     */
    private int deptNum;

    public ChatUserByNewDeptAdapter(Context context, ChatMainActivity chatMain, List<ContactModel> mNicks, boolean isDeptFlg) {
        this.mContext = context;
        this.mNicks = mNicks;
        this.chatMain = chatMain;
        this.isDeptFlg = isDeptFlg;
        File file = new File(imagePath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 设置页面跳转回调监听
     * @param chatUserAdapterInterface 回调monitor
     */
    public void setChatUserAdapterInterface(ChatUserAdapterInterface chatUserAdapterInterface) {
        this.chatUserAdapterInterface = chatUserAdapterInterface;
    }
    /**
     * getView reads this on every bind, so the list must be redrawn for a new value to show.
     */
    public void setDeptNum(int deptNum){
        this.deptNum=deptNum;
    }

    @Override
    public int getCount() {
        return mNicks.size();
    }

    @Override
    public Object getItem(int position) {
        return mNicks.get(position);
    }

    /**
     * 设置是否是搜索
     * @param isSearch 搜索标识
     */
    public void setIsSearch(boolean isSearch) {
        this.isSearch = isSearch;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 设置适配器数据
     * @param contact adapter数据
     */
    public void setDataList(List<ContactModel> contact,boolean isDeptFlg) {
        // Swapping data also switches between department and pinyin header modes, so both stay in
        // step.
        this.mNicks = contact;
        this.isDeptFlg=isDeptFlg;
    }

    /**
     * 设置分类显示标识
     * @param isShowFlg 分类标识
     */
    public void setShowClass(boolean isShowFlg){
        this.isShowFlg=isShowFlg;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final ContactModel contac = mNicks.get(position);
        // Child views are looked up once per inflated row and kept in its tag. Reused rows keep
        // old state, so each branch below resets visibility, picture and listener.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.fragment_chat_user_list_item, null);
            // 分类名称
            holder.tvCatalog = (TextView) convertView.findViewById(R.id.contactitem_category);
            // 头像
            holder.imageView = (ImageView) convertView.findViewById(R.id.contactitem_avatar_iv);
            //   name
            holder.name = (TextView) convertView.findViewById(R.id.contactitem_nick);
            //分类布局
            holder.chatTitleLayout=(LinearLayout)convertView.findViewById(R.id.chat_title_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Tags the ImageView with the contact it now shows; DownLoadImgeTask checks this tag
        // before drawing.
        holder.imageView.setTag(contac.getId());
        Bitmap bitmap=null;
        if(contac.getId().equals("group_chat")){
            holder.chatTitleLayout.setVisibility(View.GONE);
            holder.tvCatalog.setVisibility(View.GONE);
            bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.group_chat);
            // The avatar is forced visible because this recycled row may last have shown a
            // "deptOption" row, where it was hidden.
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageView.setImageBitmap(changeImageFactory(bitmap));
            holder.name.setText(contac.getName());
            convertView.setOnClickListener(new ChatUserOnclick(holder.name,"group",null));
        }else if (contac.getId().equals("discuss_group_chat")) {
            holder.chatTitleLayout.setVisibility(View.GONE);
            holder.tvCatalog.setVisibility(View.GONE);
            bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.discuss_group_chat);
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageView.setImageBitmap(changeImageFactory(bitmap));
            holder.name.setText(contac.getName());
            convertView.setOnClickListener(new ChatUserOnclick(holder.name,"team",null));
        }else {
            String catalog="";
            if(isShowFlg) {
                if(isDeptFlg){
                    // "deptOption" rows show no avatar; every other row shows it again, undoing
                    // any hiding left from an earlier use of the view.
                    if("deptOption".equals(contac.getId())){
                        holder.imageView.setVisibility(View.GONE);
                    }else {
                        holder.imageView.setVisibility(View.VISIBLE);
                    }
                    // Only row deptNum gets the header layout, with its text hidden, so it acts as
                    // a bare divider; e.g. deptNum 4 shows it on row 4 only, and deptNum 0 shows
                    // it nowhere, not even on row 0.
                    if(deptNum!=position||deptNum==0) { //不是部门分隔位置,就隐藏
                        holder.chatTitleLayout.setVisibility(View.GONE);
                        holder.tvCatalog.setVisibility(View.GONE);
                    }else{
                        //否则只显示分类布局
                        holder.chatTitleLayout.setVisibility(View.VISIBLE);
                        holder.tvCatalog.setVisibility(View.GONE);
                    }
                }else {
                    holder.imageView.setVisibility(View.VISIBLE);
                    catalog=contac.getmPy();
                    String previewCatalog = null; //获取上一个分类
                    // Row 0 has no predecessor, so previewCatalog stays null and its header is
                    // always shown.
                    if (position > 0) {
                        previewCatalog = mNicks.get(position - 1).getmPy();

                    }
                    // A header appears only where the pinyin changes; e.g. values B, B, C give
                    // headers on rows 0 and 2.
                    if (catalog.equals(previewCatalog)) { //如果分类和上一个一样,就隐藏
                        holder.chatTitleLayout.setVisibility(View.GONE);
                        holder.tvCatalog.setVisibility(View.GONE);
                    } else {
                        //否则显示,并将内容设置为分类
                        holder.chatTitleLayout.setVisibility(View.VISIBLE);
                        holder.tvCatalog.setVisibility(View.VISIBLE);
                        holder.tvCatalog.setText(catalog);
                    }
                }
            }else{
                // With headers switched off, the avatar is still shown again for every person row.
                holder.imageView.setVisibility(View.VISIBLE);
                holder.chatTitleLayout.setVisibility(View.GONE);
                holder.tvCatalog.setVisibility(View.GONE);
            }
            //头像
            bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.default_user_image);
            // The default picture goes in first, so the row never keeps an earlier contact's
            // avatar while the real one loads.
            holder.imageView.setImageBitmap(changeImageFactory(bitmap));
            setImage(holder,contac.getId());
            holder.name.setText(contac.getName());
            //自己不能选择自己
            convertView.setOnClickListener(new ChatUserOnclick(holder.name,"",contac));
        }
        return convertView;
    }

    /**
     * 设置头像
     * @param holder 对应的holder
     * @param id 用户id
     */
    private void setImage(ViewHolder holder,String id){
        // An existing file counts as cached; if it fails to decode, the default picture is shown
        // and no new download starts.
        File file=new File(imagePath+"/"+id+".jpg");
        if(!file.exists()){
            DownLoadImgeTask gt=new DownLoadImgeTask();
            gt.viewHolder=holder;
            gt.execute(new String[] {
                    id
            });
        }else {
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath+"/"+id + ".jpg");
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                        R.drawable.default_user_image);
            }
            holder.imageView.setImageBitmap(changeImageFactory(bitmap));
        }
    }

    /**
     * 图片转成圆角
     * @param bitmap 需要转化的图片
     * @return 圆角图片对象
     */
    public Bitmap changeImageFactory(Bitmap bitmap) {
        //获得图片的宽、高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float number = 55;
        Util.dip2px(mContext, number);
        // The target edge is 55 dp converted to pixels by Util.dip2px, so the size depends on
        // screen density.
        int size = Util.dip2px(mContext, number);
        //按最小尺寸裁成正方形
        if (width > height) {
            // Crops to the top-left square on the shorter edge; e.g. 200x150 keeps x 0 to 150.
            // Square inputs are left as they are before scaling and corner rounding.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, height, height);
        } else if (height > width) {
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, width);
        }
        bitmap = BitmapUtil.getBitmap(bitmap, size, size); //获得处理后的bitmap
        return BitmapUtil.getRoundedCornerBitmap(bitmap,1); //设为圆角
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public int getPositionForSection(int section) {
        // Starts at index 2, so the first two rows are never matched. It returns the first later
        // row whose upper-cased pinyin begins with the section char, or -1 if none does.
        for (int i = 2; i < mNicks.size(); i++) {
            String l = mNicks.get(i).getmPy();
            if (l != null && !"".equals(l)) {
                char firstChar = l.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    class ViewHolder {
        TextView tvCatalog;
        ImageView imageView;
        TextView name;
        private LinearLayout chatTitleLayout;
    }

    /**
     * Click handler that routes by type and contact id: fixed group rows, department rows, or a
     * one-to-one chat with the row's contact.
     */
    class ChatUserOnclick implements View.OnClickListener, DialogInterface.OnClickListener {
        String type;
        ContactModel contac;
        View view;

        public ChatUserOnclick(String type, ContactModel contac) {
            this.type = type;
            this.contac = contac;
        }
        public ChatUserOnclick(View view, String type, ContactModel contac) {
            this.view=view;
            this.type = type;
            this.contac = contac;
        }

        @Override
        public void onClick(View v) {
            if ("group".equals(type)) {
                if(chatUserAdapterInterface!=null) {
                    chatUserAdapterInterface.clickItemFromChatUser(view,"group",null);
                }
            } else if("team".equals(type)){
                if(chatUserAdapterInterface!=null) {
                    chatUserAdapterInterface.clickItemFromChatUser(view,"team",null);
                }
            } else if("deptOption".equals(contac.getId())){
                // deptOnClickInterface has to be set before a "deptOption" row can be clicked; it
                // receives the row's contact.
                deptOnClickInterface.deptOnClick(contac);
            } else {
                if (!(contac.getId().equals(App.USER_ID))) {
                    ChatNewItemModel chatNewItemModel=new ChatNewItemModel();
                    // The chat id joins the current user id and the contact id; e.g. "u1" and "u9"
                    // give "u1u9".
                    chatNewItemModel.setId(App.USER_ID+contac.getId());
                    chatNewItemModel.setSenderId(contac.getId());
                    chatNewItemModel.setSenderName(contac.getName());
                    if(chatUserAdapterInterface!=null) {
                        chatUserAdapterInterface.clickItemFromChatUser(view,"",chatNewItemModel);
                    }
                }else {
                    // Selecting oneself only shows a toast; the callback is not called.
                    Toast.makeText(mContext,mContext.getResources().getString(R.string.chatDoNotChooseSelf),Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
    /**
     * 图片下载异步
     */
    public class DownLoadImgeTask extends AsyncTask<String, String, byte[]> {
        ViewHolder viewHolder;
        String id;
        /**
         * Runs off the main thread and remembers the id for the tag check in onPostExecute.
         */
        protected byte[] doInBackground(String... id) {
            this.id=id[0];
            return chatMain.getContactManager().getImgStream(id[0], (imagePath+"/"));
        }

        protected void onPostExecute(byte[] result) {
            super.onPostExecute(result);
            // A null result keeps the default picture, and a tag mismatch means the row has since
            // been bound to another contact. The bitmap is read back from the cached file path,
            // not from the returned bytes.
            if(result!=null && id.equals(viewHolder.imageView.getTag())) {
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath+"/"+id + ".jpg");
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                            R.drawable.default_user_image);
                }
                viewHolder.imageView.setImageBitmap(changeImageFactory(bitmap));
            }
        }
    }
    /**
     * 设置部门回调
     * @param deptOnClickInterface  回调monitor
     */
    public void setDeptOnClickInterface(DeptOnClickInterface deptOnClickInterface){
        this.deptOnClickInterface=deptOnClickInterface;
    }

    /**
     * Callback for clicks on "deptOption" rows; the adapter passes the clicked contact unchanged.
     */
    public interface DeptOnClickInterface{
        void deptOnClick(ContactModel contac);
    }
}
