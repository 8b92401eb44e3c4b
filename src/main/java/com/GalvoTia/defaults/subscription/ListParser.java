package com.GalvoTia.defaults.subscription;

import com.GalvoTia.depremverileri.datastructure.QueryParams;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Reads the other-apps list (files/web.enc or the bundled asset): UTF-8 text, one app a line, its
 * fields separated by '|' in QueryParams' order (name, package, description, icon path in
 * Storage).
 */
public final class ListParser {
    /** Fields each line must have. */
    public final int fieldCount;
    public ArrayList<QueryParams> items;

    public ListParser(int fieldCount) {
        this.fieldCount = fieldCount;
    }

    /** False, with nothing added, for an empty list or one with a line of another field count. */
    public boolean parse(InputStream input) throws Exception {
        ArrayList<QueryParams> parsed = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                String[] fields = line.trim().split("\\|", -1);
                if (fields.length != fieldCount) {
                    return false;
                }
                QueryParams item = new QueryParams();
                item.primary = fields[0];
                item.secondary = fields[1];
                item.tertiary = fields[2];
                item.quaternary = fields[3];
                parsed.add(item);
            }
        }
        items.addAll(parsed);
        return !parsed.isEmpty();
    }
}
