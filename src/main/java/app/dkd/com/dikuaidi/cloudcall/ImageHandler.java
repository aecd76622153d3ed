/*
 * Drives automatic paging of BannerActivity's viewpager through delayed messages on the activity's
 * handler, holding the activity only weakly so a pending message does not keep it alive. Each
 * message first cancels any queued UPDATE_IMG, so at most one advance is pending, and the message
 * type then decides whether to advance, pause, resume or record the page.
 */
package app.dkd.com.dikuaidi.cloudcall;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class ImageHandler extends Handler{

    /**
     * 请求更新显示的View
     */
    protected static final int UPDATE_IMG = 1;
    /**
     * 请求暂停轮播
     */
    protected static final int PAUSE_IMG = 2;
    /**
     * 请求恢复轮播
     */
    protected static final int BACK_IMG = 3;
    /**
     * 记录最新的页号，当用户手动滑动时需要记录新页号
     */
    protected static final int REMEMBER_IMG = 4;
    private WeakReference<BannerActivity> weakReference;
    protected static final  int DELAY_IMG = 1000;
    /**
     * Page index advanced by UPDATE_IMG; REMEMBER_IMG overwrites it after a manual swipe.
     */
    private  int  currentItem = 0;
    public ImageHandler(WeakReference<BannerActivity> weakReferences){

        weakReference=weakReferences;

    }

   @Override
   public void handleMessage(Message msg) {
       super.handleMessage(msg);
       BannerActivity activity =  weakReference.get();
        // If the activity has already been collected, the message is dropped.
        if(activity==null){
            return;
        }
       // 检测是否有消息
       if(activity.handler.hasMessages(UPDATE_IMG)){
           activity.handler.removeMessages(UPDATE_IMG);
       }
       switch (msg.what){
           case UPDATE_IMG:
               currentItem ++;
               activity.viewpager.setCurrentItem(currentItem);
               // Reschedules itself every 1000 ms, giving a continuous loop until another message
               // removes the pending advance.
               activity.handler.sendEmptyMessageDelayed(UPDATE_IMG, DELAY_IMG);
               break;
           // Needs no work: the pending advance was removed above, so nothing runs again until
           // BACK_IMG.
           case PAUSE_IMG:
               //直接删除消息 不处理
               break;

           case BACK_IMG:

               activity.handler.sendEmptyMessageDelayed(UPDATE_IMG, DELAY_IMG);
               break;
           case REMEMBER_IMG:
               // E.g. a swipe to page 5 sends arg1 5, so the next UPDATE_IMG moves to 6; no
               // advance is scheduled here.
               currentItem = msg.arg1;
               break;
           default:
               break;
       }
   }
}
