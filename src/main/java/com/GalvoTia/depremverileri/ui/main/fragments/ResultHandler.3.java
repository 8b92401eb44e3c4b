package com.GalvoTia.depremverileri.ui.main.fragments;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.datastructure.QuakeDigest;

import es.dmoral.toasty.Toasty;

import java.util.Arrays;
import java.util.List;

/**
 * Applies fetch results on its thread. what 0 replaces adapter items and stops pull-to-refresh;
 * what 1 appends them and toasts the count.
 */
public final class ResultHandler extends Handler {
    public final QuakeFragment fragment;

    public ResultHandler(QuakeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void dispatchMessage(@NonNull Message msg) {
        super.dispatchMessage(msg);
        int result = msg.what;
        QuakeFragment fragment1 = fragment;
        if (result == 0) {
            (fragment.swipeRefresh).setRefreshing(false);
            String mesaj = msg.getData().getString("data");

            pb.j jsonParser = new pb.j();
            try {
                QuakeDigest[] deps = jsonParser.b(mesaj, new ub.a_2<>(QuakeDigest[].class));
                List<QuakeDigest> deps_list = Arrays.asList(deps);


                // Update latest update timestamp
                QuakeFragment.updateLastUpdate((fragment1));
                // Clearing happens only after parsing succeeds, so a parse error leaves the old
                // list in place.
                QuakeFragment.adapter.items.clear();
                QuakeFragment.adapter.items.addAll(deps_list);
                QuakeFragment.adapter.notifyDataSetChanged();
            } catch (Exception e) {

            }


            // The spinner is hidden whether or not parsing succeeded.
            fragment.sendStatus("0");
        } else if (result == 1) {

            String data = msg.getData().getString("data");

            pb.j jsonParser = new pb.j();
            try {
                QuakeDigest[] deps = jsonParser.b(data, new ub.a_2<>(QuakeDigest[].class));
                List<QuakeDigest> deps_list = Arrays.asList(deps);
                QuakeFragment.adapter.items.addAll(deps_list);
                QuakeFragment.updateLastUpdate((fragment1));
                QuakeFragment.adapter.notifyDataSetChanged();
                //show notification
                Toasty.info(fragment1.context, deps.length + " " + fragment1.getString(R.string.veri_yuklendi), Toast.LENGTH_SHORT, true).show();


            } catch (Exception e) {

                f9.f_2.a().b(e);
            }


            fragment.sendStatus("0");
        }
    }
}
