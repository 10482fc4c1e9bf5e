package psdk.v;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

import org.velreren.basecore.widget.QiyiDraweeView;

/**
 * The passport pages' image view: a Fresco drawee that loads an address and tells a listener how
 * the load ended.
 */
public class PDV extends QiyiDraweeView {

    public PDV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUri(String uri, ControllerListener<? super ImageInfo> listener) {
        setController(Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setControllerListener(listener)
                .setOldController(getController())
                .build());
    }
}
