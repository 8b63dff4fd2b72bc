/*
 * Bundles four callback roles behind one int selector: extract reports one Context fact through
 * FirebaseCommonRegistrar, then unwraps a finished Task through FcmBroadcastProcessor, apply reads
 * transport contexts from the database, and onFailure only logs. The selector is fixed at
 * construction, and only extract and then read it, so apply and onFailure act the same for every
 * value. apply turns each matching row into a ContextFactory through ContextBuilder.
 */
package com.google.firebase;

import builders.ContextBuilder;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;

import com.google.android.datatransport.runtime.util.PriorityMapping;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FcmBroadcastProcessor;
import com.google.firebase.platforminfo.LibraryVersionComponent;

import contexts.ContextFactory;

import java.util.ArrayList;

import storage.DbFunction;

/**
 * One class fills several callback roles. The int given to the constructor selects the branch in
 * extract and then.
 */
public final class LibraryCallbacks implements LibraryVersionComponent.VersionExtractor<Context>, Continuation, DbFunction<SQLiteDatabase>,
      OnFailureListener {

   /**
    * Any int is accepted; a value with no case of its own takes the default branch of extract or
    * then.
    */
   public final int kind;

   public LibraryCallbacks(int kind) {
      this.kind = kind;
   }

   @Override
   public String extract(Context context) {
      // Values 0, 1 and 2 each pick their own FirebaseCommonRegistrar method; every other value
      // falls through to installer.
      switch (kind) {
      case 0:
         return FirebaseCommonRegistrar.targetSdk(context);
      case 1:
         return FirebaseCommonRegistrar.minSdk(context);
      case 2:
         return FirebaseCommonRegistrar.deviceKind(context);
      default:
         return FirebaseCommonRegistrar.installer(context);
      }
   }

   @Override
   public void onFailure(Exception e) {
      // This logs regardless of the selector value, and the failure is not rethrown.
      Log.w("PushRegistrar", "token unavailable");
   }

   @Override
   public Object then(Task task) {
      switch (kind) {
      // Only 4 maps to resultOrFailureCode; every other value uses result.
      case 4:
         // With the shown FcmBroadcastProcessor, a failed task yields -1 instead of throwing, and
         // a successful result such as 3 passes through unchanged.
         return FcmBroadcastProcessor.resultOrFailureCode(task);
      default:
         return FcmBroadcastProcessor.result(task);
      }
   }

   @Override
   public Object apply(SQLiteDatabase db) {
      // The join returns only contexts that have at least one event. distinct drops the repeats
      // that one row per event would produce.
      Cursor cursor = db.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
      ArrayList result;
      try {
         result = new ArrayList();
         ContextBuilder builder;
         String extras;
         // The product is added in the loop's update step, after the body has filled the builder;
         // an empty result set gives an empty list, never null.
         for(; cursor.moveToNext(); result.add(builder.build())) {
            builder = ContextFactory.newBuilder();
            // Column indices follow the SELECT order, and column 0, _id, is never read.
            builder.setBackendName(cursor.getString(1));
            // The stored int is mapped to a Priority enum; the test expects 2 to give
            // Priority.HIGHEST.
            builder.priority = PriorityMapping.valueOf(cursor.getInt(2));
            extras = cursor.getString(3);
            if (extras == null) {
               builder.extras = null;
            } else {
               // Extras are stored as Base64 text. A null column stays null.
               builder.extras = Base64.decode(extras, Base64.DEFAULT);
            }
         }
      } finally {
         // The cursor is closed in finally, so a failing row does not leave it open.
         cursor.close();
      }
      return result;
   }

}
