/*
 * One Consumer class serves six kinds, and each kind casts the stored target and the received
 * value to the types it needs. Kinds 0 and 1, and any kind outside 0 to 4, pass both to a static
 * helper in the MRAID interactor, the HTML utilities or the linear parser. Kinds 2 to 4 set the
 * server name, the companion expanded width or the icon height on a VAST model builder.
 */
package app.richmedia;

import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.richmedia.mraid.dataprovider.MraidExposureProperties;
import com.smaato.sdk.richmedia.mraid.interactor.MraidInteractor;
import com.smaato.sdk.richmedia.util.RichMediaHtmlUtils;
import com.smaato.sdk.video.vast.model.AdSystem;
import com.smaato.sdk.video.vast.model.Companion;
import com.smaato.sdk.video.vast.model.Icon;
import com.smaato.sdk.video.vast.parser.LinearParser;

import java.util.List;

public final class MraidSetupConsumer implements Consumer {

    public final int kind;
    /**
     * Its type depends on kind: exposure properties, a StringBuilder, an AdSystem, Companion or
     * Icon builder, or a List for the default branch.
     */
    public final Object target;

    public MraidSetupConsumer(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object o) {
        switch (this.kind) {
            case 0:
                MraidInteractor.q((MraidExposureProperties) this.target, (MraidInteractor.Callback) o);
                return;
            case 1:
                RichMediaHtmlUtils.b((StringBuilder) this.target, (Integer) o);
                return;
            case 2:
                ((AdSystem.Builder) this.target).setServerName((String) o);
                return;
            case 3:
                ((Companion.Builder) this.target).setExpandedWidth((Float) o);
                return;
            case 4:
                ((Icon.Builder) this.target).setHeight((Float) o);
                return;
            // Any kind other than 0 to 4 lands here and treats the value as an Exception.
            default:
                LinearParser.h((List) this.target, (Exception) o);
        }
    }
}
