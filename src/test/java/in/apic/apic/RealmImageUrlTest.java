/*
 * Checks that a query on RealmImageUrl fails with RealmMigrationNeededException when the stored
 * table doesn't match the model. open writes a file whose class_RealmImageUrl table holds the
 * given columns and commits it. It then makes that file the default configuration and opens a
 * Realm on it, so the first query makes the model's proxy validate the table.
 */
package in.apic.apic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import in.apic.apic.db.RealmImageUrl;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmFieldType;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.Table;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RealmImageUrlTest {
    /** Opens a Realm on a file whose RealmImageUrl table has the given imageUrl columns. */
    private static Realm open(String name, boolean... nullableColumns) {
        RealmConfiguration configuration = new RealmConfiguration.Builder(RuntimeEnvironment.getApplication())
                .name(name).build();
        ImplicitTransaction file = new ImplicitTransaction(configuration.getPath());
        Table table = file.getTable("class_RealmImageUrl");
        for (int i = 0; i < nullableColumns.length; i++) {
            // The first flag sets whether imageUrl is nullable, and each further flag adds a
            // column named extra1, extra2 and so on; for example (true, true) gives a nullable
            // imageUrl plus extra1.
            table.addColumn(RealmFieldType.STRING, i == 0 ? "imageUrl" : "extra" + i, nullableColumns[i]);
        }
        // Committed before the Realm opens the same path, since a Realm reads the file only when
        // it is opened.
        file.commit();
        Realm.setDefaultConfiguration(configuration);
        return Realm.getDefaultInstance();
    }

    @Test
    public void storedTableMustMatchTheModel() {
        // A lone nullable imageUrl is accepted and holds no rows.
        assertEquals(0, open("good.realm", true).where(RealmImageUrl.class).count());
        // Opening must still succeed for a required imageUrl and for an extra column, and the
        // mismatch must throw only at the first query. Each case has its own file name, so the
        // cases don't read one another's tables.
        for (Realm realm : new Realm[] {open("required.realm", false), open("extra.realm", true, true)}) {
            try {
                realm.where(RealmImageUrl.class).count();
                fail();
            } catch (RealmMigrationNeededException expected) {
            }
        }
    }
}
