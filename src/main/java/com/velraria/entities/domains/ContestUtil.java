/*
 * Converts contest status between the enum, the integer stored in Contest.currentStatus and clock
 * time, and builds stage, status and prize text. calculateContestStatus derives the status from
 * the begin stage's times. contestStatusToInt and intToContestStatus map it to and from the stored
 * code, and unknown codes read as Soon.
 */
package com.velraria.entities.domains;

import android.content.Context;
import android.support.annotation.StringRes;
import android.util.Log;

import com.velraria.entities.R;
import com.velraria.entities.util.DateTimeUtil;

import java.text.NumberFormat;
import java.util.Currency;

import org.apache.commons.lang3.StringUtils;

public class ContestUtil {

  /**
   * Stored codes for current_status; contestStatusToInt produces only 0, 1 and 6.
   */
  public static final int VAL_STATUS_NOT_OPENED = 0;
  public static final int VAL_STATUS_RUNNING_BEGIN = 1;
  private static final int VAL_STATUS_IDLE_BEGIN_SEMI = 2;
  private static final int VAL_STATUS_RUNNING_SEMI_FINAL = 3;
  private static final int VAL_STATUS_IDLE_SEMI_FINAL = 4;
  private static final int VAL_STATUS_RUNNING_FINAL = 5;

  public static final int VAL_STATUS_ENDED = 6;

  /**
   * Every non-null key returns the begin stage string; a null key throws NullPointerException from
   * the String switch.
   */
  @StringRes
  public static int formatStageKey(String stageKey) {
    switch (stageKey) {
      case Contest.KEY_STAGE_BEGIN:
      default:
        return R.string.entity_contest_stage_begin;
    }
  }

  /**
   * Running shares the begin stage label.
   */
  @StringRes
  public static int formatContestStatus(ContestStatus contestStatus) {
    switch (contestStatus) {
      case Running:
        return R.string.entity_contest_stage_begin;

      case Soon:
        return R.string.entity_contest_start_in;

      case Ended:
      default:
        return R.string.entity_contest_ended;
    }
  }

  public static String formatPrize(Context context, Contest contest) {
    return formatPrize(context, contest, false);
  }

  /**
   * A gift card gives the formatted amount plus the prize type, and a physical prize gives its
   * description. Any other prize kind is formatted as cash, and with no prize object the contest's
   * own amount and currency are used. isValOnly returns the bare value; otherwise the value fills
   * a "win" format string.
   */
  public static String formatPrize(Context context, Contest contest, boolean isValOnly) {
    WinnerPrize prize = contest.getPrize();
    if (prize != null) {
      if (prize.isGiftCard()) {
        String str = formatCurrency(prize.getAmount(), prize.getCurrency()) + " " + prize.getType();
        return isValOnly ? str : context.getString(R.string.contest_prize_win_fmt, str);
      } else if (prize.isPhysical()) {
        String str = prize.getDesc();
        return isValOnly ? str : context.getString(R.string.contest_prize_win_fmt, str);
      } else {
        return formatCashPrize(context, prize.getAmount(), prize.getCurrency(), isValOnly);
      }
    } else {
      return formatCashPrize(context, contest.getPrizeAmount(), contest.getPrizeCurrency(), isValOnly);
    }
  }

  private static String formatCashPrize(Context context, double amount, String prizeCurrency, boolean isValOnly) {
    String str = formatCurrency(amount, prizeCurrency);
    return isValOnly ? str : context.getString(R.string.contest_prize_win_cash_fmt, str);
  }

  /**
   * Starts from USD. A blank code keeps it, and a code that Currency.getInstance rejects is logged
   * and also keeps USD. Symbol and grouping follow the default locale; for example, 1234.5 with
   * "EUR" in a US locale gives "€1,234.50".
   */
  public static String formatCurrency(double prizeAmount, String prizeCurrency) {
    Currency currency = Currency.getInstance("USD");
    if (StringUtils.isNotBlank(prizeCurrency)) {
      try {
        currency = Currency.getInstance(prizeCurrency);
      }
      catch (Exception exp) {
        Log.e("contest-util", "Error finding currency: " + prizeCurrency);
      }
    }
    NumberFormat format = NumberFormat.getCurrencyInstance();
    format.setCurrency(currency);
    return format.format(prizeAmount);
  }

  /**
   * No begin stage counts as Soon. Example with start 100 and end 200: now 99 gives Soon, now 200
   * gives Running because the end is inclusive, and now 201 gives Ended.
   */
  static ContestStatus calculateContestStatus(Contest contest) {
    if(contest.getStageBegin() == null) {
      return ContestStatus.Soon;
    }
    long currentUnixEpoch = DateTimeUtil.getCurrentUnixEpoch();
    if (currentUnixEpoch < contest.getStageBegin().getStartTime()) {
      return ContestStatus.Soon;
    }
    else if (currentUnixEpoch <= contest.getStageBegin().getEndTime()) {
      return ContestStatus.Running;
    }
    else {
      return ContestStatus.Ended;
    }
  }

  static int contestStatusToInt(ContestStatus contestStatus) {
    switch (contestStatus) {
      case Running:
        return VAL_STATUS_RUNNING_BEGIN;

      case Ended:
        return VAL_STATUS_ENDED;

      case Soon:
      default:
        return VAL_STATUS_NOT_OPENED;
    }
  }

  /**
   * Codes 2 to 5 and any unknown value fall to Soon.
   */
  static ContestStatus intToContestStatus(int val) {
    switch (val) {
      case VAL_STATUS_RUNNING_BEGIN:
        return ContestStatus.Running;

      case VAL_STATUS_ENDED:
        return ContestStatus.Ended;

      case VAL_STATUS_NOT_OPENED:
      default:
        return ContestStatus.Soon;
    }
  }
}
