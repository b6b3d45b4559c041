package com.tordanex.view.navigation;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * NavigationActivity Defines a pointer to an application activity.
 */
public class NavigationActivity {
    
    /**
     * Activity Id.
     */
    private String activityId;
    
    /**
     * Title of the activity.
     */
    private String title;
    
    /**
     * Summary description of what the activity, process or report does.
     */
    private String summary;
    
    /**
     * Display order index.
     */
    private int displayOrder;
    
    /**
     * name of the icon file that this activity points to.
     */
    private String iconFile;
    
    /**
     * role name.
     */
    private String roleName;

    /**
     * Start of the activity file name.
     */
    private static final String ACTIVITY_FILE_PREFIX = decode("");

    /**
     * Pattern of title words that are left out of the activity file name.
     */
    private static final String SKIPPED_WORD_PATTERN = decode("");

    /**
     * End of the activity file name.
     */
    private static final String ACTIVITY_FILE_SUFFIX = decode("");

    /**
     * Decodes an obfuscated string literal.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 83;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    /**
     * Constructor with activityId and title.
     * 
     * @param activityId activity Identifier
     * @param title Title
     */
    public NavigationActivity(final String activityId, final String title) {
        super();
        
        this.activityId = activityId;
        this.title = title;
    }
    
    /**
     * Constructor with all fields.
     * 
     * @param activityId activityId
     * @param title title
     * @param summary summary
     * @param displayOrder displayOrder
     * @param roleName roleName
     */
    public NavigationActivity(final String activityId, final String title, final String summary,
            final int displayOrder, final String roleName) {
        super();
        
        this.activityId = activityId;
        this.title = title;
        this.summary = summary;
        this.displayOrder = displayOrder;
        this.roleName = roleName;
    }
    
    /**
     * @return the title
     */
    public String getTitle() {
        return this.title;
    }
    
    /**
     * @param title The title to set.
     */
    public void setTitle(final String title) {
        this.title = title;
    }
    
    /**
     * @return the identifier
     */
    public String getIdentifier() {
        return NavigationViewContext.getIdentifier(this.title);
    }
    
    /**
     * @return the summary
     */
    public String getSummary() {
        return this.summary;
    }
    
    /**
     * @param summary The summary to set.
     */
    public void setSummary(final String summary) {
        this.summary = summary;
    }
    
    /**
     * @return the activityId
     */
    public String getActivityId() {
        return this.activityId;
    }
    
    /**
     * @param activityId The activityId to set.
     */
    public void setActivityId(final String activityId) {
        this.activityId = activityId;
    }
    
    /**
     * @return the activityFile
     */
    public String getActivityFile() {
        // tokenize original string
        final String[] tokens = this.title.trim().toLowerCase().split(" ");
        final StringBuffer identifierBuffer = new StringBuffer(ACTIVITY_FILE_PREFIX);
        
        for (final String element : tokens) {
            if (!element.matches(SKIPPED_WORD_PATTERN) && !element.matches("")) {
                identifierBuffer.append('-').append(element);
            }
        }
        
        identifierBuffer.append('-').append(
            ExpressRoleLocaleMap.getDashDelimitedRoleName(this.roleName));

        // append the file suffix
        identifierBuffer.append(ACTIVITY_FILE_SUFFIX);
        
        return identifierBuffer.toString();
    }
    
    /**
     * @return the displayOrder
     */
    public int getDisplayOrder() {
        return this.displayOrder;
    }
    
    /**
     * @param displayOrder The displayOrder to set.
     */
    public void setDisplayOrder(final int displayOrder) {
        this.displayOrder = displayOrder;
    }
    
    /**
     * @return the iconFile
     */
    public String getIconFile() {
        return this.iconFile;
    }
    
    /**
     * @param iconFile The iconFile to set.
     */
    public void setIconFile(final String iconFile) {
        this.iconFile = iconFile;
    }
    
    /**
     * Collects the activities of all product buckets found in the navigation rows of the given
     * blocks.
     * 
     * @param pBlocks navigation blocks to search
     * @return all navigation activities of the product buckets in these blocks
     */
    public static List<NavigationActivity> visitNavBlocksListActivities(
            final List<AbstractNavigationBlock> pBlocks) {
        final List<NavigationActivity> activities = new ArrayList<NavigationActivity>();
        
        for (final AbstractNavigationBlock abstractNavigationBlock : pBlocks) {
            
            if (abstractNavigationBlock instanceof NavigationRow) {
                final NavigationRow row = (NavigationRow) abstractNavigationBlock;
                
                for (final AbstractNavigationBucket abstractNavigationBucket : row
                    .getNavigationBuckets()) {
                    if (abstractNavigationBucket instanceof NavigationProductBucket) {
                        final NavigationProductBucket productBucket =
                                (NavigationProductBucket) abstractNavigationBucket;
                        activities.addAll(productBucket.getActivities());
                    }
                }
            }
        }
        
        return activities;
        
    }
}
