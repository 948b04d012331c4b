/*
 * Lists the schools read from AuthProfileFileStore, with two fixed entries pinned first and the
 * rest sorted by ChineseStringComparator, and lets the user narrow the list by typing. allSchools
 * holds the full list, and displayedSchools is the filtered copy that backs the adapter. Each row
 * is a map with the school name under "key" and its AuthProfile array under "value". Typing clears
 * the selection and disables the next button, and selectedPosition drives the highlighted row. A
 * link for unlisted schools is revealed after five seconds.
 */
package com.obsalin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obsalin.di.Injector;
import com.obsalin.provider.AuthProfileFileStore;
import com.obsalin.provider.AuthProfileRepository;
import com.obsalin.school.AuthProfile;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Pattern;

public class SchoolSSIDActivity extends Activity
{
  public static final String   SCHOOL_NAME_KEY         = "SchoolName";
  private static final String  SCHOOL_INFO_TAG         = "SchoolInfoActivity";
  private static final String  ALL_SCHOOL_NAME_LIST_KEY = "AllSchoolNameList";
  private static final int     MAX_RETRIES             = 3;
  private static final int     SEARCH_DELAY_MS         = 500;

  private static final String  MAP_KEY_NAME            = "key";
  private static final String  MAP_VALUE_NAME          = "value";
  
  public static final String STORE_FILE_NAME = "Store_File";
  
  /**
   * Index into displayedSchools of the highlighted row; -1 means none, and every filter pass
   * resets it to -1.
   */
  int               selectedPosition = -1;
  Handler             handler = new SchoolSSIDHandler(this);

  private EditText                     schoolNameEdit;
  private ListView                   schoolListView;
  Button                     nextStepButton;
  LinearLayout           schoolNotIncludeLayout;

  SimpleAdapter                  schoolAdapter;
  /**
   * This is the adapter's data list, so it must be changed in place rather than replaced.
   */
  List<Map<String, Object>>  displayedSchools;
  /**
   * Null when the store returned no map; adapter setup and filtering are then skipped.
   */
  List<Map<String, Object>>  allSchools;
  AuthProfileRepository    profileStore;
  private AuthProfileFileStore schoolNameStore;

  private boolean                    addNew           = false;
  AuthProfile              authProfile;
  Injector                       services;

  @Override
  protected void onCreate(final Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    // When there are no extras the bundle is null and getBoolean throws; the exception is
    // swallowed and addNew stays false.
    try
    {
      Bundle bundle = getIntent().getExtras();
      addNew = bundle.getBoolean("addNew");
    }
    catch ( final Exception exception)
    {
    }

    setContentView(R.layout.activity_school_ssid);
    
    // Pans the window for the keyboard and keeps the keyboard hidden when the screen opens.
    getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    schoolNameEdit = (EditText) findViewById(R.id.SchoolNameEditText);

    schoolNameEdit.addTextChangedListener(new SchoolNameFilterWatcher());

    schoolListView = (ListView) findViewById(R.id.schoollistview);

    initButtons();

    services = Injector.getInstance();

    if (addNew)
    {
      loadSchools();
    }
    else
    {
      loadSchools();
    }
  }

  /**
   * Returns null only when the store has no map. The two pinned names are always added, even when
   * absent from the map; their value is then null.
   */
  private List<Map<String, Object>> buildSchoolList()
  {
    Map<String, AuthProfile[]> schoolListMap = schoolNameStore.readAuthProfiles();

    if (schoolListMap == null) { return null; }

    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

    final String[] firstItems = { "同济大学(student)", "同济大学(tongji.portal)" };

    for (String key : firstItems)
    {
      Map<String, Object> map = new LinkedHashMap<String, Object>();
      map.put(MAP_KEY_NAME, key);
      map.put(MAP_VALUE_NAME, schoolListMap.get(key));
      list.add(map);

      // remove the item already added
      schoolListMap.remove(key);
    }

    // sort
    Comparator<String> comparator = schoolNameComparator();
    // Keys that the comparator treats as equal collapse into one entry in the TreeSet.
    TreeSet<String> sortedKeys = new TreeSet<String>(comparator);

    // The pinned names were removed from the map above, so they are not listed twice.
    sortedKeys.addAll(schoolListMap.keySet());

    // add the schools listed in the map
    for (String key : sortedKeys)
    {
      Map<String, Object> map = new LinkedHashMap<String, Object>();
      map.put(MAP_KEY_NAME, key);
      map.put(MAP_VALUE_NAME, schoolListMap.get(key));

      list.add(map);
    }

    return list;
  }

  private Comparator<String> schoolNameComparator()
  {
    return new ChineseStringComparator(this);
  }

  /**
   * Both stores are resolved before the list is built, because buildSchoolList reads
   * schoolNameStore.
   */
  private void loadSchools()
  {
    schoolNameStore = services.resolve(AuthProfileFileStore.class);
    profileStore = services.resolve(AuthProfileRepository.class);

    allSchools = buildSchoolList();

    if (allSchools != null)
    {
      displayedSchools = new ArrayList<Map<String, Object>>();
      displayedSchools.addAll(allSchools);

      // Only the name column is bound to the text view; the profile array in each row is not
      // displayed.
      schoolAdapter = new SchoolListAdapter(this, displayedSchools, R.layout.school_listview_item,
          new String[] { MAP_KEY_NAME }, new int[] { R.id.text });

      schoolListView.setAdapter(schoolAdapter);

      setupItemClickListener();
    }

  }

  private void setupItemClickListener()
  {

    // set up item click listener
    schoolListView.setOnItemClickListener(new SchoolItemClickListener(this));

  }

  /**
   * Uses the search field's window token; any failure is printed and otherwise ignored.
   */
  final void hideKeyboard()
  {
    try
    {
      InputMethodManager inputMethodManager =
          (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

      inputMethodManager.hideSoftInputFromWindow(schoolNameEdit.getWindowToken(), 0);
    }
    catch (Exception e)
    {

      e.printStackTrace();
    }
  }

  private void initButtons()
  {
    Log.d("AUTH","INIT BUTTONS");

    nextStepButton = (Button) findViewById(R.id.next_step_btn);
    nextStepButton.setOnClickListener(new ConfirmClickListener(this));

    // ShowViewRunnable reveals the unlisted-school link after 5000 ms, and taps on it go to
    // OpenSubmitListener.
    schoolNotIncludeLayout = (LinearLayout) findViewById(R.id.school_not_include);
    
    // 延迟5s显示
    schoolNotIncludeLayout.postDelayed(new ShowViewRunnable(this), 5000 );
    
    schoolNotIncludeLayout.setOnClickListener(new OpenSubmitListener(this));
  }

  private class SchoolListAdapter extends SimpleAdapter
  {

    public SchoolListAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
        String[] from, int[] to)
    {
      super(context, data, resource, from, to);
    }

    /**
     * Both branches set the background, text colour and arrow, because list rows are recycled.
     * Without that, a reused row would keep another position's highlight.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

      View view = super.getView(position, convertView, parent);
      TextView text = (TextView) view.findViewById(R.id.text);
      ImageView arrow = (ImageView) view.findViewById(R.id.arrow_right);

      // The selected row gets a gray background, white text and a visible arrow.
      if (position == selectedPosition)
      {
        view.setBackgroundColor(Color.parseColor("#7F7F7F"));
        text.setTextColor(0xFFFFFFFF);

        arrow.setVisibility(View.VISIBLE);
      }
      else
      {
        view.setBackgroundColor(0x00000000);
        text.setTextColor(Color.parseColor("#727171"));
        arrow.setVisibility(View.GONE);
      }

      return view;

    }
  }

  /**
   * Watch the textchanged of the school name filter, then change the list view
   * data source
   */
  class SchoolNameFilterWatcher implements TextWatcher
  {
    @Override
    public void afterTextChanged(Editable s) {}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
      String filterString = s.toString();
      filterSchools(filterString);
    }

    /**
     * Builds a subsequence pattern: each typed character is quoted and required at least once,
     * with anything allowed between. Input "ab" yields .*\Qa\E+.*\Qb\E+.*, which matches "xaxxb"
     * but not "ba". Empty input yields .* and keeps every row.
     */
    private Pattern buildFilterPattern(final String input)
    {
      final StringBuilder builder = new StringBuilder();
      char chr;
      for (int i = 0; i < input.length(); i++)
      {
        chr = input.charAt(i);
        // Parentheses in the input are skipped, so typing them neither helps nor hinders a match.
        if (chr == '(' || chr == ')') continue;
        builder.append(".*").append(Pattern.quote(String.valueOf(chr))).append('+');
      }
      builder.append(".*");

      return Pattern.compile(builder.toString());
    }

    /**
     * Rebuilds the rows from allSchools on every keystroke, so deleting characters brings back
     * rows removed earlier.
     */
    private void filterSchools(final String input)
    {
      // Without a school list there is nothing to filter.
      if (allSchools == null) return;
      final Pattern pattern = buildFilterPattern(input);
      // The rows move, so the selection is cleared until a school is chosen again.
      selectedPosition = -1;
      nextStepButton.setEnabled(false);
      displayedSchools.clear();
      displayedSchools.addAll(allSchools);
      
      Iterator<Map<String, Object>> it = displayedSchools.iterator();
      while (it.hasNext()){
        final Map<String, Object> row = it.next();
        final String schoolName = (String)row.get(MAP_KEY_NAME);
        // matches requires the whole name to fit; the leading and trailing .* turn it into an
        // in-order containment test.
        if(!pattern.matcher(schoolName).matches()) it.remove();
      }

      schoolAdapter.notifyDataSetChanged();
    }
  }
}
