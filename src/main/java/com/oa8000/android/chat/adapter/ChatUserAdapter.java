/*
 * Turns an array of ContactModel entries into chat list rows, each with an optional section
 * header, a rounded avatar and a name, and reports row clicks through ChatUserAdapterInterface.
 * getView picks the row kind from the contact id. It takes header text from the department or the
 * pinyin value, depending on isDeptFlg. It shows a default picture first, then either a cached
 * file under imagePath or the result of a background DownLoadImgeTask. The ImageView tag carries
 * the contact id, so a late download only lands on a row that still shows that contact.
 * getPositionForSection maps an index letter to the first row whose pinyin starts with it.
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

/**
 * 聊天人员列表适配器
 */
public class ChatUserAdapter extends BaseAdapter implements SectionIndexer {
    private Context mContext;// 上下文
    private ContactModel[] mNicks;//数据
    private ChatUserAdapterInterface chatUserAdapterInterface;//页面跳转回调
    private ChatMainActivity chatMain;//聊天主页面
    public int currentPosition = -1;
    private boolean isSearch;//是否是查询标识

    /**
     * Cached avatars are stored here as "<id>.jpg"; setImage and DownLoadImgeTask both build file
     * names from this directory.
     */
    private String imagePath = Environment.getExternalStorageDirectory() + "/" + App.APP_DIR_NAME + "/" + App.BASE_KEY + "/headImage";//头像路径

    /**
     * When true, header text comes from the contact's department; otherwise it comes from its
     * pinyin value.
     */
    private boolean isDeptFlg;//部门显示标识
    /**
     * When false, no section headers are drawn at all, whatever the data holds.
     */
    private boolean isShowFlg = true;//显示分类标识

    public ChatUserAdapter(Context context, ChatMainActivity chatMain, ContactModel[] nicks, int currentPosition, boolean isDeptFlg) {
        this.mContext = context;
        this.mNicks = nicks;
        this.chatMain = chatMain;
        this.currentPosition = currentPosition;
        this.isDeptFlg = isDeptFlg;
        // Creating the directory up front lets the download step write avatar files into it, and
        // later decodes find them there.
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

    @Override
    public int getCount() {
        // The size follows whichever array the constructor or setDataList gave last; setDataList
        // does not refresh the list by itself.
        return mNicks.length;
    }

    @Override
    public Object getItem(int position) {
        return mNicks[position];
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
     * @param mNicks adapter数据
     */
    public void setDataList(ContactModel[] mNicks) {
        this.mNicks = mNicks;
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
        final ContactModel contac = mNicks[position];
        // Rows are recycled: child views are looked up once per inflated row and kept in the tag.
        // A reused row still carries the previous contact's state, so every branch below sets
        // header visibility, picture and click listener again.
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

        String catalog="";
        if(isDeptFlg) {
            catalog=contac.getDep();
        }else {
            catalog =contac.getmPy();
        }
        Bitmap bitmap=null;
        // Records which contact this ImageView now shows; DownLoadImgeTask compares it on
        // completion, so a download started for an earlier contact on a recycled row cannot
        // overwrite the new one.
        holder.imageView.setTag(contac.getId());
        // The ids "group_chat" and "discuss_group_chat" mark fixed entry rows that never get a
        // header and use a bundled picture instead of a downloaded avatar.
        if(contac.getId().equals("group_chat")){
            holder.chatTitleLayout.setVisibility(View.GONE);
            holder.tvCatalog.setVisibility(View.GONE);
            bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.group_chat);
            holder.imageView.setImageBitmap(changeImageFactory(bitmap));
            holder.name.setText(contac.getName());
            // holder.name becomes the view handed to the callback when this row is clicked.
            convertView.setOnClickListener(new ChatUserOnclick(holder.name,"group",null));
        }else if (contac.getId().equals("discuss_group_chat")) {
            holder.chatTitleLayout.setVisibility(View.GONE);
            holder.tvCatalog.setVisibility(View.GONE);
            bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.discuss_group_chat);
            holder.imageView.setImageBitmap(changeImageFactory(bitmap));
            holder.name.setText(contac.getName());
            convertView.setOnClickListener(new ChatUserOnclick(holder.name,"team",null));
        }else {
            if(isShowFlg) {
                String previewCatalog = null; //获取上一个分类
                // Row 0 has no predecessor, so previewCatalog stays null and the header is always
                // shown there.
                if (position > 0) {
                    if(isDeptFlg){
                        previewCatalog = mNicks[position - 1].getDep();
                    }else {
                        previewCatalog = mNicks[position - 1].getmPy();
                    }
                }
                // A header appears only where the category changes; e.g. pinyin values A, A, B
                // give headers on rows 0 and 2 and none on row 1.
                if (catalog.equals(previewCatalog)) { //如果分类和上一个一样,就隐藏
                    holder.chatTitleLayout.setVisibility(View.GONE);
                    holder.tvCatalog.setVisibility(View.GONE);
                } else {
                    //否则显示,并将内容设置为分类
                    holder.chatTitleLayout.setVisibility(View.VISIBLE);
                    holder.tvCatalog.setVisibility(View.VISIBLE);
                    holder.tvCatalog.setText(catalog);
                }
            }else{
                holder.chatTitleLayout.setVisibility(View.GONE);
                holder.tvCatalog.setVisibility(View.GONE);
            }
            //头像
            bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.default_user_image);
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
            // Each missing avatar starts its own task; the holder gives onPostExecute access to
            // this row's ImageView.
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
        // The target edge is 55 dp converted to pixels by Util.dip2px, so the final size depends
        // on screen density.
        int size = Util.dip2px(mContext, number);
        //按最小尺寸裁成正方形
        if (width > height) {
            // Crops to the top-left square whose side is the shorter edge; e.g. 120x80 keeps x 0
            // to 80, and 80x120 keeps y 0 to 80. Square inputs pass through uncropped.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, height, height);
        } else if (height > width) {
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, width);
        }
        // The square is then scaled to size by size, and BitmapUtil rounds its corners with a
        // parameter of 1.
        bitmap = BitmapUtil.getBitmap(bitmap, size, size); //获得处理后的bitmap
        return BitmapUtil.getRoundedCornerBitmap(bitmap,1); //设为圆角
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public int getPositionForSection(int section) {
        // The scan starts at index 2, so the first two rows are never matched. It returns the
        // first later row whose upper-cased pinyin starts with the section char, e.g. section 'B'
        // matches a row with "bai", and -1 when none does.
        for (int i = 2; i < mNicks.length; i++) {
            String l = mNicks[i].getmPy();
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
     * Handles row clicks by type. "group" and "team" forward only the stored view. Any other type
     * builds a ChatNewItemModel from contac. The dialog callback only dismisses the dialog.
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
                // The callback is optional; with none set, the click does nothing.
                if(chatUserAdapterInterface!=null) {
                    chatUserAdapterInterface.clickItemFromChatUser(view,"group",null);
                }
            } else if("team".equals(type)){
                if(chatUserAdapterInterface!=null) {
                    chatUserAdapterInterface.clickItemFromChatUser(view,"team",null);
                }
            } else {
                // Picking the logged-in user shows a toast instead of opening a chat.
                if (!(contac.getId().equals(App.USER_ID))) {
                    ChatNewItemModel chatNewItemModel=new ChatNewItemModel();
                    // The chat id joins the current user id and the contact id; e.g. "u1" and "u7"
                    // give "u1u7".
                    chatNewItemModel.setId(App.USER_ID+contac.getId());
                    chatNewItemModel.setSenderId(contac.getId());
                    chatNewItemModel.setSenderName(contac.getName());
                    if(chatUserAdapterInterface!=null) {
                        chatUserAdapterInterface.clickItemFromChatUser(view,"",chatNewItemModel);
                    }
                }else {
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
        /**
         * The holder whose ImageView is checked and updated once the download ends.
         */
        ViewHolder viewHolder;
        String id;
        /**
         * Runs off the main thread. The id is kept for onPostExecute, and getImgStream is given
         * the avatar directory with a trailing slash.
         */
        protected byte[] doInBackground(String... id) {
            this.id=id[0];
            return chatMain.getContactManager().getImgStream(id[0], (imagePath+"/"));
        }

        protected void onPostExecute(byte[] result) {
            super.onPostExecute(result);
            // A null result leaves the default picture in place, and a tag mismatch means the row
            // now shows another contact. The picture is read back from imagePath/id.jpg, not
            // decoded from the returned bytes.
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
}
