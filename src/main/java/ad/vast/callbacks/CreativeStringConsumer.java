/*
 * Hands each delivered String to a parser helper along with a RegistryXmlParser, a list and a
 * second object, and the constructor used decides which helper runs. The Creative.Builder
 * constructor sets kind 1 and routes to CreativeParser.b. The two-list constructor sets kind 0 and
 * routes to CompanionAdsParser.d.
 */
package ad.vast.callbacks;

import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.video.vast.model.Creative;
import com.smaato.sdk.video.vast.parser.CompanionAdsParser;
import com.smaato.sdk.video.vast.parser.CreativeParser;
import com.smaato.sdk.video.vast.parser.RegistryXmlParser;

import java.util.ArrayList;

public final class CreativeStringConsumer implements Consumer {
    public final int kind;

    public final RegistryXmlParser parser;
    /**
     * Holds either a Creative.Builder or an ArrayList, and accept casts it to the type that
     * matches kind.
     */
    public final Object builder;
    public final ArrayList sink;

    public CreativeStringConsumer(RegistryXmlParser registryXmlParser, Creative.Builder builder, ArrayList arrayList) {
        this.kind = 1;
        this.parser = registryXmlParser;
        this.builder = builder;
        this.sink = arrayList;
    }

    @Override // com.smaato.sdk.core.util.fi.Consumer
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                // Here builder holds the two-list constructor's third argument and sink its
                // second, so CompanionAdsParser.d receives the two lists in the order they were
                // passed to that constructor.
                CompanionAdsParser.d(this.parser, this.sink, (ArrayList) this.builder, (String) obj);
                return;
            default:
                CreativeParser.b(this.parser, (Creative.Builder) this.builder, this.sink, (String) obj);
                return;
        }
    }

    public CreativeStringConsumer(RegistryXmlParser registryXmlParser, ArrayList arrayList, ArrayList arrayList2) {
        this.kind = 0;
        this.parser = registryXmlParser;
        this.sink = arrayList;
        this.builder = arrayList2;
    }
}
