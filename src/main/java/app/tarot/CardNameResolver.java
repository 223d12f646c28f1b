/*
 * Maps a card key to its localized display name by choosing the matching string resource and
 * loading it from the given context's resources.
 */
package app.tarot;

import android.content.Context;

import com.jalvotor.R;

public class CardNameResolver {

  /**
   * The key must be non-null, because a switch on a null String throws NullPointerException.
   */
  public String getCardName(String card, Context context) {
    int resId = 0;
    // Keys run from card1 to card44, and each one maps to the string resource with the same
    // number, so "card12" yields the text of R.string.name12. Matching is exact and
    // case-sensitive.
    switch (card) {
      case "card1"-> resId = R.string.name1;
      case "card2"-> resId = R.string.name2;
      case "card3" -> resId = R.string.name3;
      case "card4" -> resId = R.string.name4;
      case "card5" -> resId = R.string.name5;
      case "card6" -> resId = R.string.name6;
      case "card7" -> resId = R.string.name7;
      case "card8" -> resId = R.string.name8;
      case "card9" -> resId = R.string.name9;
      case "card10" -> resId = R.string.name10;
      case "card11" -> resId = R.string.name11;
      case "card12" -> resId = R.string.name12;
      case "card13" -> resId = R.string.name13;
      case "card14" -> resId = R.string.name14;
      case "card15" -> resId = R.string.name15;
      case "card16" -> resId = R.string.name16;
      case "card17" -> resId = R.string.name17;
      case "card18" -> resId = R.string.name18;
      case "card19" -> resId = R.string.name19;
      case "card20" -> resId = R.string.name20;
      case "card21" -> resId = R.string.name21;
      case "card22" -> resId = R.string.name22;
      case "card23" -> resId = R.string.name23;
      case "card24" -> resId = R.string.name24;
      case "card25" -> resId = R.string.name25;
      case "card26" -> resId = R.string.name26;
      case "card27" -> resId = R.string.name27;
      case "card28" -> resId = R.string.name28;
      case "card29" -> resId = R.string.name29;
      case "card30" -> resId = R.string.name30;
      case "card31" -> resId = R.string.name31;
      case "card32" -> resId = R.string.name32;
      case "card33" -> resId = R.string.name33;
      case "card34" -> resId = R.string.name34;
      case "card35" -> resId = R.string.name35;
      case "card36" -> resId = R.string.name36;
      case "card37" -> resId = R.string.name37;
      case "card38" -> resId = R.string.name38;
      case "card39" -> resId = R.string.name39;
      case "card40" -> resId = R.string.name40;
      case "card41" -> resId = R.string.name41;
      case "card42" -> resId = R.string.name42;
      case "card43" -> resId = R.string.name43;
      case "card44" -> resId = R.string.name44;
    }
    // Any other key leaves resId at 0, which is not a valid resource id, so getString throws
    // Resources.NotFoundException instead of returning text.
    return context.getResources().getString(resId);
  }
}
