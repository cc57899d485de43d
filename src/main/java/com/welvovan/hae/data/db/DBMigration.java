/*
 * Upgrades the stored Realm schema step by step from the version on the device. Each step is an if
 * block keyed on oldVersion that adds fields, creates classes, seeds or rewrites data and then
 * increments oldVersion, so one call runs every later block in order. For example, an old version
 * of 0 runs the blocks for 0, 1, 2, 3 and 4 in turn. Before any step runs, two preference flags
 * are raised whenever an upgrade happens. Existing classes are looked up by name and altered only
 * when present.
 */
package com.welvovan.hae.data.db;

import com.welvovan.hae.HAEApplication;
import com.welvovan.hae.R;
import com.welvovan.hae.utils.SharedPref;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import java.util.Date;
import java.util.Objects;

public class DBMigration implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        // DynamicRealm exposes an editable schema
        RealmSchema schema = realm.getSchema();

        // Any upgrade raises both flags, whatever the starting version. They are written through
        // SharedPref rather than into the Realm.
        if (oldVersion >= 0 && newVersion > oldVersion) {
            SharedPref.getInstance().putBoolean("introduceNewFunction", true);
            SharedPref.getInstance().putBoolean("introduceNewContent", true);
        }

        if (oldVersion == 0) {
            // Each existing class is fetched and changed only if present, so a database without it
            // skips that change instead of failing.
            RealmObjectSchema symptomPartRelationSchema = schema.get("SymptomPartRelation");
            if (symptomPartRelationSchema != null) {
                // Integer.class makes pain_level nullable, so existing rows read null; the
                // primitive int.class for treatment_flag is required and existing rows get 0.
                symptomPartRelationSchema.addField("pain_level", Integer.class);
                symptomPartRelationSchema.addField("treatment_flag", int.class);
            }
            // UserMedication and PreSymptom share the same shape, each keyed by id and tied to a
            // symptom through the plain int symptom_id.
            schema.create("UserMedication")
                    .addField("id", int.class)
                    .addField("symptom_id", int.class)
                    .addField("name", String.class)
                    .addField("checked_flag", int.class)
                    .addField("created", Date.class)
                    .addField("modified", Date.class)
                    .addPrimaryKey("id");
            schema.create("PreSymptom")
                    .addField("id", int.class)
                    .addField("symptom_id", int.class)
                    .addField("name", String.class)
                    .addField("checked_flag", int.class)
                    .addField("created", Date.class)
                    .addField("modified", Date.class)
                    .addPrimaryKey("id");
            schema.create("TimePreSymptom")
                    .addField("id", int.class)
                    .addField("name", String.class)
                    .addField("created", Date.class)
                    .addField("modified", Date.class)
                    .addPrimaryKey("id");

            // The new int fields are primitive, so existing Symptom rows get 0 for them and null
            // for treatment_start_date.
            RealmObjectSchema symptomSchema = schema.get("Symptom");
            if (symptomSchema != null) {
                symptomSchema.addField("treatment_start_date", Date.class);
                symptomSchema.addField("treatment_agree_flag", int.class);
                symptomSchema.addField("pre_symptom_flag", int.class);
                symptomSchema.addField("time_pre_symptom_id", int.class);
                // The list field links to the UserMedication class created just above.
                // requireNonNull makes the step throw rather than pass null if that class is
                // missing.
                symptomSchema.addRealmListField("symptom_userMedications",
                        Objects.requireNonNull(schema.get("UserMedication")));
            }

            if (schema.get("TimePreSymptom") != null) {
                // Clears any rows before seeding so the generated ids 1..n cannot collide with
                // existing primary keys.
                realm.delete("TimePreSymptom");
                String[] symptomArray = HAEApplication.getInstance().getResources()
                        .getStringArray(R.array.time_pre_symptom);
                for (int i = 0; i < symptomArray.length; i++) {
                    // Primary keys are 1-based positions in the string resource: an array of three
                    // entries yields ids 1, 2 and 3, named after entries 0, 1 and 2.
                    DynamicRealmObject timePreSymptom = realm.createObject("TimePreSymptom", i + 1);
                    timePreSymptom.setString("name", symptomArray[i]);
                    timePreSymptom.setDate("created", new Date());
                    timePreSymptom.setDate("modified", new Date());
                }
            }

            RealmObjectSchema partDetailSchema = schema.get("PartDetail");
            // Read before the null check, so the resource lookup happens even when PartDetail does
            // not exist.
            final String[] partValues = HAEApplication.getInstance().getResources().getStringArray(R.array.part_detail_new);
            if (partDetailSchema != null) {
                partDetailSchema.transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject obj) {
                        // The loop maps id k to partValues[k - 1]; for example, id 3 takes the
                        // third entry. Rows whose id is below 1 or above the array length keep
                        // their current name.
                        int id = obj.getInt("id");
                        for (int i = 0; i < partValues.length; i++) {
                            if (id == i + 1) {
                                obj.setString("name", partValues[i]);
                                break;
                            }
                        }
                    }
                });
            }
            // addPrimaryKey is chained straight after id, which works because the field already
            // exists at that point in the chain.
            schema.create("HospitalAppointment")
                    .addField("id", int.class).addPrimaryKey("id")
                    .addField("appointment_date", Date.class)
                    .addField("created", Date.class)
                    .addField("modified", Date.class);
            schema.create("QOLQuestion")
                    .addField("id", int.class)
                    .addField("index", int.class)
                    .addField("content", String.class)
                    .addField("type", int.class)
                    .addField("created", Date.class)
                    .addField("modified", Date.class)
                    .addPrimaryKey("id");
            schema.create("QOLAnswer")
                    .addField("id", int.class)
                    .addField("answer", String.class)
                    .addField("created", Date.class)
                    .addField("modified", Date.class)
                    .addPrimaryKey("id");
            schema.create("QOL")
                    .addField("id", int.class)
                    .addField("created", Date.class)
                    .addField("modified", Date.class)
                    .addPrimaryKey("id");
            // Ties one QOL record to a question and an answer through plain int ids, not Realm
            // links.
            schema.create("QOLRelation")
                    .addField("id", int.class)
                    .addField("qol_id", int.class)
                    .addField("qol_question_id", int.class)
                    .addField("qol_answer_id", int.class)
                    .addField("created", Date.class)
                    .addField("modified", Date.class)
                    .addPrimaryKey("id");
            // Advancing oldVersion lets the version 1 block run in this same call.
            oldVersion++;
        }

        if (oldVersion == 1) {
            RealmObjectSchema symptomSchema = schema.get("Symptom");
            if (symptomSchema != null) {
                // From here a sync_status int is added to each listed class that is present;
                // existing rows get 0.
                symptomSchema.addField("sync_status", int.class);
            }

            RealmObjectSchema userMedicationSchema = schema.get("UserMedication");
            if (userMedicationSchema != null) {
                userMedicationSchema.addField("sync_status", int.class);
            }

            RealmObjectSchema timePreSymptomSchema = schema.get("TimePreSymptom");
            if (timePreSymptomSchema != null) {
                timePreSymptomSchema.addField("sync_status", int.class);
            }

            RealmObjectSchema preSymptomSchema = schema.get("PreSymptom");
            if (preSymptomSchema != null) {
                preSymptomSchema.addField("sync_status", int.class);
            }

            RealmObjectSchema symptomPhotoSchema = schema.get("SymptomPhoto");
            if (symptomPhotoSchema != null) {
                symptomPhotoSchema.addField("sync_status", int.class);
                symptomPhotoSchema.addField("image_sync_link", String.class);
                symptomPhotoSchema.addField("image_sync_thumbnail", String.class);
            }

            RealmObjectSchema symptomPartRelationSchema = schema.get("SymptomPartRelation");
            if (symptomPartRelationSchema != null) {
                symptomPartRelationSchema.addField("sync_status", int.class);
            }

            RealmObjectSchema qolSchema = schema.get("QOL");
            if (qolSchema != null) {
                qolSchema.addField("sync_status", int.class);
            }

            RealmObjectSchema qolRelationSchema = schema.get("QOLRelation");
            if (qolRelationSchema != null) {
                qolRelationSchema.addField("sync_status", int.class);
            }

            RealmObjectSchema hospitalAppointmentSchema = schema.get("HospitalAppointment");
            if (hospitalAppointmentSchema != null) {
                hospitalAppointmentSchema.addField("sync_status", int.class);
            }

            // Classes created in this step include sync_status from the start, so they need no
            // separate addField.
            schema.create("Transaction")
                    .addField("id", int.class)
                    .addField("transaction_id", String.class)
                    .addField("type", String.class)
                    .addField("data_id", int.class)
                    .addField("sync_status", int.class)
                    .addField("note", String.class)
                    .addField("created", Date.class)
                    .addField("modified", Date.class)
                    .addPrimaryKey("id");
            schema.create("HAECard")
                    .addField("id", int.class)
                    .addField("treatment_content", String.class)
                    .addField("facility_name", String.class)
                    .addField("clinical_departments_name", String.class)
                    .addField("physician_name", String.class)
                    .addField("facility_tel", String.class)
                    .addField("sync_status", int.class)
                    .addField("created", Date.class)
                    .addField("modified", Date.class)
                    .addPrimaryKey("id");
            schema.create("SettingPush")
                    .addField("id", int.class)
                    .addField("next_hospital_appointment", int.class)
                    .addField("qol", int.class)
                    .addField("other", int.class)
                    .addField("sync_status", int.class)
                    .addField("created", Date.class)
                    .addField("modified", Date.class)
                    .addPrimaryKey("id");
            schema.create("MemberOnline")
                    .addField("id", int.class)
                    .addField("hae_flag", int.class)
                    .addField("symptom_flag", int.class)
                    .addField("living_status", int.class)
                    .addField("synchronize_flag", boolean.class)
                    .addField("family_test_flag", boolean.class)
                    .addField("gender_code", String.class)
                    .addField("memo", String.class)
                    .addField("created", Date.class)
                    .addField("modified", Date.class)
                    .addPrimaryKey("id");
            // The class is looked up again after creation to add link fields. All five links
            // depend on Relationship being present: without it, MemberOnline gets neither the
            // relationship links nor the three links back to MemberOnline itself.
            RealmObjectSchema memberOnlineSchema = schema.get("MemberOnline");
            RealmObjectSchema relationshipSchema = schema.get("Relationship");
            if (memberOnlineSchema != null && relationshipSchema != null) {
                memberOnlineSchema.addRealmObjectField("relationship_id_with_you", relationshipSchema);
                memberOnlineSchema.addRealmObjectField("relationship_id_with_creater", relationshipSchema);
                memberOnlineSchema.addRealmObjectField("creater_family_tree_id", memberOnlineSchema);
                memberOnlineSchema.addRealmObjectField("father_family_tree_id", memberOnlineSchema);
                memberOnlineSchema.addRealmObjectField("mother_family_tree_id", memberOnlineSchema);
            }

            RealmObjectSchema memberSchema = schema.get("Member");
            if (memberSchema != null) {
                // Adds three fields and fills them on every existing Member row. The two ints
                // would already be 0, but memo would otherwise be null, so this gives all rows an
                // empty string.
                memberSchema.addField("symptom_flag", int.class)
                        .addField("living_status", int.class)
                        .addField("memo", String.class)
                        .transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                obj.set("symptom_flag", 0);
                                obj.set("living_status", 0);
                                obj.set("memo", "");
                            }
                        });
            }

            oldVersion++;
        }

        // Versions 2 and 3 need no schema change; these blocks only advance oldVersion so the next
        // block is reached.
        if (oldVersion == 2) {
            oldVersion++;
        }

        if (oldVersion == 3) {
            oldVersion++;
        }

        if (oldVersion == 4) {
            RealmObjectSchema userMedicationSchema = schema.get("UserMedication");
            if (userMedicationSchema != null) {
                // Boolean.class makes tomo_medical nullable, so existing UserMedication rows read
                // null until written.
                userMedicationSchema.addField("tomo_medical", Boolean.class);
            }
        }
    }
}
