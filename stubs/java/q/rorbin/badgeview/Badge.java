// Stand-in for q.rorbin.badgeview.Badge: the chained settings of a badge bound to a view.
package q.rorbin.badgeview;

public interface Badge {
    Badge setBadgeNumber(int number);

    Badge setBadgeText(String text);

    Badge setBadgePadding(float padding, boolean isDpValue);

    Badge setBadgeTextSize(float size, boolean isSpValue);

    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    Badge setBadgeGravity(int gravity);

    Badge setBadgeBackgroundColor(int color);
}
