/*
 * Loads a two-level list from the server into one ListView: categories first, then the
 * subcategories of a tapped category. A tapped subcategory is saved through Constant and opens
 * LevelActivity. Both loads go through post, which sends a form POST with Volley and hands a
 * non-empty reply body to the caller's listener on the main thread. isSubCategoryShown tracks
 * which list is on screen, so onBackPressed can step back to the categories. The saved
 * ExerciseModel is also what lets a launch with the IsBack extra reopen the same category.
 */
package com.example.onlinequiz;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.onlinequiz.model.CategoryModel;
import com.example.onlinequiz.model.ExerciseModel;
import com.example.onlinequiz.model.SubCategoryModel;
import com.example.onlinequiz.ui.ActivityCoin;
import com.example.onlinequiz.ui.LevelActivity;
import com.example.onlinequiz.ui.TimePickerFragment;
import com.example.onlinequiz.util.Constant;
import com.example.onlinequiz.util.URLData;
import com.example.onlinequiz.view.CenteredToolbar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start: the server's categories, then the subcategories of the one tapped; a subcategory
 * opens its levels. With the "IsBack" extra it shows the saved category's subcategories again.
 */
public class MainActivity extends AppCompatActivity {

    ListView listView;
    CenteredToolbar toolbar;
    /**
     * Set at the start of each load, before the reply arrives, so Back already knows its target
     * list while a request is still in flight.
     */
    boolean isSubCategoryShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the layout and its strings inflate in the saved language.
        Constant.setDefaultLanguage(this);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        listView = findViewById(R.id.listView);
        findViewById(R.id.btn_coin).setOnClickListener(v -> startActivity(new Intent(this, ActivityCoin.class)));
        findViewById(R.id.btn_reminder).setOnClickListener(v -> getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new TimePickerFragment()).addToBackStack(null).commit());
        // The level-finished notification needs this permission from Android 13 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Asked on every onCreate from Android 13 on; older versions grant this permission
            // without a runtime request.
            requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
        }
        ExerciseModel exerciseModel = Constant.getExerciseModel(this);
        // Both the extra and a saved model are needed; without a saved model the screen falls back
        // to the categories.
        if (getIntent().getBooleanExtra("IsBack", false) && exerciseModel != null) {
            getSubCategories(exerciseModel.category_id, exerciseModel.title);
        } else {
            getCategories();
        }
    }

    public void getCategories() {
        isSubCategoryShown = false;
        setTitle(getString(R.string.app_name));
        // No parameters are sent for categories. If success is not 1 or the list is null, the old
        // list and click handler stay as they were.
        post(URLData.CATEGORY_URL, new HashMap<>(), response -> {
            CategoryModel categoryModel = new Gson().fromJson(response, CategoryModel.class);
            if (categoryModel.data.success == 1 && categoryModel.data.category != null) {
                List<CategoryModel.Category> categories = categoryModel.data.category;
                List<String> names = new ArrayList<>();
                for (CategoryModel.Category category : categories) {
                    names.add(category.name);
                }
                setList(names);
                // The handler keeps the same categories list the names came from, so row n always
                // maps to the nth category.
                listView.setOnItemClickListener((parent, view, position, id) ->
                        getSubCategories(categories.get(position).categoryId, categories.get(position).name));
            }
        });
    }

    public void getSubCategories(String categoryId, String categoryName) {
        isSubCategoryShown = true;
        setTitle(categoryName);
        Map<String, String> params = new HashMap<>();
        params.put(URLData.PARAM_CATEGORY_ID, categoryId);
        post(URLData.SUB_CATEGORY_URL, params, response -> {
            SubCategoryModel subCategoryModel = new Gson().fromJson(response, SubCategoryModel.class);
            List<SubCategoryModel.SubCategory> subCategories = new ArrayList<>();
            // Unlike getCategories, a failed reply still replaces the list, with an empty one.
            if (subCategoryModel.data.success == 1 && subCategoryModel.data.subCategories != null) {
                subCategories = subCategoryModel.data.subCategories;
            }
            List<String> names = new ArrayList<>();
            for (SubCategoryModel.SubCategory subCategory : subCategories) {
                names.add(subCategory.name);
            }
            setList(names);
            // A separate variable is needed because subCategories is reassigned above, so it is
            // not effectively final and the lambda cannot capture it.
            List<SubCategoryModel.SubCategory> shown = subCategories;
            listView.setOnItemClickListener((parent, view, position, id) -> {
                ExerciseModel exerciseModel = new ExerciseModel();
                exerciseModel.category_id = categoryId;
                exerciseModel.sub_cat_id = shown.get(position).subCategoryId;
                // title holds the category name, which onCreate passes back as the toolbar title
                // on the IsBack path.
                exerciseModel.title = categoryName;
                exerciseModel.subTitle = shown.get(position).name;
                Constant.saveExerciseModel(this, exerciseModel);
                startActivity(new Intent(this, LevelActivity.class));
            });
        });
    }

    private void setList(List<String> names) {
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    private void post(String url, Map<String, String> params, Response.Listener<String> listener) {
        // A null or empty body is dropped silently and errors are only logged, so the screen keeps
        // whatever it showed before.
        StringRequest request = new StringRequest(Request.Method.POST, url, response -> {
            if (!TextUtils.isEmpty(response)) {
                listener.onResponse(response);
            }
        }, error -> Log.e("error==", url + " " + error)) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // Each call builds its own queue and stops it once its single request has finished, so no
        // queue outlives its request.
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        queue.addRequestFinishedListener(finished -> queue.stop());
        queue.add(request);
    }

    /**
     * Back from the subcategories shows the categories again.
     */
    @Override
    public void onBackPressed() {
        // A non-empty back stack means the reminder fragment is open, and Back closes that first;
        // from the category list Back leaves the screen as usual.
        if (isSubCategoryShown && getSupportFragmentManager().getBackStackEntryCount() == 0) {
            getCategories();
        } else {
            super.onBackPressed();
        }
    }
}
