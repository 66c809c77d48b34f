/*
 * Builds a fixed catalogue of arithmetic awards once, at construction time, and serves it by
 * integer key. The constructor creates an Android SparseArray and fills it through initAwardsList.
 * That method declares one nine-image drawable array per award, reads each title and description
 * through the supplied Context, and stores one Award under each AWARD_TYPE value. After that the
 * catalogue is only read. allKeys lists the stored keys in SparseArray's ascending key order, and
 * objectForKey fetches one entry by such a key. The entry under AWARD_TYPE.LOCKED_AWARD.value is
 * the one put that passes a null image array.
 */
package com.vallera.blackboard.math.arithmetic.awards;

import android.content.Context;
import android.util.SparseArray;

import com.vallera.blackboard.math.arithmetic.main.R;
import com.vallera.blackboard.math.awards.Award;

import java.util.ArrayList;

/**
 * Holds the awards in memory only, and nothing here loads or saves them, so every instance
 * rebuilds the same entries from resources. Because the strings are read once in the constructor,
 * a new instance is needed to pick up strings for a changed locale.
 */
public class ArithmeticAwards {

    /**
     * Maps an AWARD_TYPE value to its Award. SparseArray keeps the int keys unboxed and sorted in
     * ascending order, which gives allKeys its order. A second put under the same key replaces the
     * earlier entry rather than adding one. The null initializer is overwritten at once by the
     * constructor, so no method ever sees this field null.
     */
    private SparseArray<Award> awardList = null;

    /**
     * The Context is used only inside initAwardsList to read string resources. It is never stored
     * in a field, so the instance keeps no reference to it once construction finishes.
     */
    public ArithmeticAwards(Context context) {
        // This must run before initAwardsList. Every put there goes through this field, and with
        // the field still null the first put would throw a NullPointerException.
        awardList = new SparseArray<>();
        // Fills the whole map before the constructor returns, so allKeys and objectForKey need no
        // lazy-loading or not-ready checks.
        initAwardsList(context);
    }

    /**
     * Returns a fresh list on every call, so callers may sort, filter or trim it without touching
     * the catalogue. Keys come out in ascending order whatever order initAwardsList stored them
     * in. For example, keys put as 7, 2 and 4 would be returned as [2, 4, 7].
     */
    public ArrayList<Integer> allKeys() {
        // Each int key is boxed into an Integer as it is added. The list never contains null and
        // never shares storage with the SparseArray.
        ArrayList<Integer> result = new ArrayList<>();
        // SparseArray is walked by position, not by key. i runs from 0 to size()-1, so gaps
        // between key numbers neither add empty slots nor skip entries.
        for (int i = 0; i < awardList.size(); i++){
            // keyAt gives the key stored at position i, which is the AWARD_TYPE value used in
            // initAwardsList, not the position itself. Passing i to objectForKey instead of this
            // value would look up the wrong award, or none.
            result.add(awardList.keyAt(i));
        }
        // The list has one element per distinct stored key. Since initAwardsList always performs
        // its puts, the list is never empty after construction.
        return result;
    }

    /**
     * Looks an award up by its AWARD_TYPE value. The argument is the key itself, not a position
     * like the index used inside allKeys.
     */
    public Award objectForKey(int Key){
        // SparseArray.get returns null when no entry has this key, so a value that initAwardsList
        // never stored gives null rather than an exception. Every stored value is a newly
        // constructed Award, so a key taken from allKeys always yields a non-null result.
        return awardList.get(Key);
    }

    /**
     * Declares one local int array of drawable ids per award, then registers every award in
     * awardList. Each array lists nine poses in the same order: eyes ahead, down, down-left, left,
     * up-left, up, up-right, right, down-right. The first argument of each Award is the same
     * eyes-ahead id that opens its array. The arrays are locals, so after this call they are
     * reachable only through whatever the Award constructor keeps. A new award needs an array in
     * this pose order and a matching put below.
     */
    private void initAwardsList(Context context){

        // Dedicated one hour award
        int dedicated_1[] = { R.drawable.dedicated_1_eyes_ahead,
                              R.drawable.dedicated_1_eyes_down,
                              R.drawable.dedicated_1_eyes_down_left,
                              R.drawable.dedicated_1_eyes_left,
                              R.drawable.dedicated_1_eyes_up_left,
                              R.drawable.dedicated_1_eyes_up,
                              R.drawable.dedicated_1_eyes_up_right,
                              R.drawable.dedicated_1_eyes_right,
                              R.drawable.dedicated_1_eyes_down_right };

        // Dedicated four hour award
        int dedicated_4[] = { R.drawable.dedication_4_eyes_ahead,
                              R.drawable.dedication_4_eyes_down,
                              R.drawable.dedication_4_eyes_down_left,
                              R.drawable.dedication_4_eyes_left,
                              R.drawable.dedication_4_eyes_up_left,
                              R.drawable.dedication_4_eyes_up,
                              R.drawable.dedication_4_eyes_up_right,
                              R.drawable.dedication_4_eyes_right,
                              R.drawable.dedication_4_eyes_down_right };

        // Dedicated eight hour award
        int dedicated_8[] = { R.drawable.dedicated_8_eyes_ahead,
                              R.drawable.dedicated_8_eyes_down,
                              R.drawable.dedicated_8_eyes_down_left,
                              R.drawable.dedicated_8_eyes_left,
                              R.drawable.dedicated_8_eyes_up_left,
                              R.drawable.dedicated_8_eyes_up,
                              R.drawable.dedicated_8_eyes_up_right,
                              R.drawable.dedicated_8_eyes_right,
                              R.drawable.dedicated_8_eyes_down_right };

        // Long session award images
        int session_10[] = {    R.drawable.session_size_10_eyes_ahead,
                                R.drawable.session_size_10_eyes_down,
                                R.drawable.session_size_10_eyes_down_left,
                                R.drawable.session_size_10_eyes_left,
                                R.drawable.session_size_10_eyes_up_left,
                                R.drawable.session_size_10_eyes_up,
                                R.drawable.session_size_10_eyes_up_right,
                                R.drawable.session_size_10_eyes_right,
                                R.drawable.session_size_10_eyes_down_right};

        // Very long session award images
        int session_20[] = {    R.drawable.session_size_20_eyes_ahead,
                                R.drawable.session_size_20_eyes_down,
                                R.drawable.session_size_20_eyes_down_left,
                                R.drawable.session_size_20_eyes_left,
                                R.drawable.session_size_20_eyes_up_left,
                                R.drawable.session_size_20_eyes_up,
                                R.drawable.session_size_20_eyes_up_right,
                                R.drawable.session_size_20_eyes_right,
                                R.drawable.session_size_20_eyes_down_right };

        // Very long session award images
        int session_30[] = {    R.drawable.session_size_30_eyes_ahead,
                                R.drawable.session_size_30_eyes_down,
                                R.drawable.session_size_30_eyes_down_left,
                                R.drawable.session_size_30_eyes_left,
                                R.drawable.session_size_30_eyes_up_left,
                                R.drawable.session_size_30_eyes_up,
                                R.drawable.session_size_30_eyes_up_right,
                                R.drawable.session_size_30_eyes_right,
                                R.drawable.session_size_30_eyes_down_right };

        // Addition proficiency award images
        int profficientAdd[] = { R.drawable.addition_proficient_eyes_ahead,
                                 R.drawable.addition_proficient_eyes_down,
                                 R.drawable.addition_proficient_eyes_down_left,
                                 R.drawable.addition_proficient_eyes_left,
                                 R.drawable.addition_proficient_eyes_up_left,
                                 R.drawable.addition_proficient_eyes_up,
                                 R.drawable.addition_proficient_eyes_up_right,
                                 R.drawable.addition_proficient_eyes_right,
                                 R.drawable.addition_proficient_eyes_down_right};

        // Subtraction proficiency award images
        int profficientSub[] = { R.drawable.subtraction_proficient_eyes_ahead,
                R.drawable.subtraction_proficient_eyes_down,
                R.drawable.subtraction_proficient_eyes_down_left,
                R.drawable.subtraction_proficient_eyes_left,
                R.drawable.subtraction_proficient_eyes_up_left,
                R.drawable.subtraction_proficient_eyes_up,
                R.drawable.subtraction_proficient_eyes_up_right,
                R.drawable.subtraction_proficient_eyes_right,
                R.drawable.subtraction_proficient_eyes_down_right };

        // Multiplication proficiency award images
        int profficientMult[] = { R.drawable.multiplication_proficient_eyes_ahead,
                R.drawable.multiplication_proficient_eyes_down,
                R.drawable.multiplication_proficient_eyes_down_left,
                R.drawable.multiplication_proficient_eyes_left,
                R.drawable.multiplication_proficient_eyes_up_left,
                R.drawable.multiplication_proficient_eyes_up,
                R.drawable.multiplication_proficient_eyes_up_right,
                R.drawable.multiplication_proficient_eyes_right,
                R.drawable.multiplication_proficient_eyes_down_right };

        // Division proficiency award images
        int profficientDiv[] = { R.drawable.division_proficient_eyes_ahead,
                R.drawable.division_proficient_eyes_down,
                R.drawable.division_proficient_eyes_down_left,
                R.drawable.division_proficient_eyes_left,
                R.drawable.division_proficient_eyes_up_left,
                R.drawable.division_proficient_eyes_up,
                R.drawable.division_proficient_eyes_up_right,
                R.drawable.division_proficient_eyes_right,
                R.drawable.division_proficient_eyes_down_right };

        // One hour marathon awards
        int marathon60[] = { R.drawable.marathon_60_eyes_ahead,
                                 R.drawable.marathon_60_eyes_down,
                                 R.drawable.marathon_60_eyes_down_left,
                                 R.drawable.marathon_60_eyes_left,
                                 R.drawable.marathon_60_eyes_up_left,
                                 R.drawable.marathon_60_eyes_up,
                                 R.drawable.marathon_60_eyes_up_right,
                                 R.drawable.marathon_60_eyes_right,
                                 R.drawable.marathon_60_eyes_down_right};

        // Two hour marathon awards
        int marathon120[] = {R.drawable.marathon_120_eyes_ahead,
                                 R.drawable.marathon_120_eyes_down,
                                 R.drawable.marathon_120_eyes_down_left,
                                 R.drawable.marathon_120_eyes_left,
                                 R.drawable.marathon_120_eyes_up_left,
                                 R.drawable.marathon_120_eyes_up,
                                 R.drawable.marathon_120_eyes_up_right,
                                 R.drawable.marathon_120_eyes_right,
                                 R.drawable.marathon_120_eyes_down_right};

        // five problems in a row award images
        int inARow5[] = {   R.drawable.in_a_row_5_eyes_ahead,
                            R.drawable.in_a_row_5_eyes_down,
                            R.drawable.in_a_row_5_eyes_down_left,
                            R.drawable.in_a_row_5_eyes_left,
                            R.drawable.in_a_row_5_eyes_up_left,
                            R.drawable.in_a_row_5_eyes_up,
                            R.drawable.in_a_row_5_eyes_up_right,
                            R.drawable.in_a_row_5_eyes_right,
                            R.drawable.in_a_row_5_eyes_down_right};

        // ten problems in a row award images
        int inARow10[] = {  R.drawable.in_a_row_10_eyes_ahead,
                            R.drawable.in_a_row_10_eyes_down,
                            R.drawable.in_a_row_10_eyes_down_left,
                            R.drawable.in_a_row_10_eyes_left,
                            R.drawable.in_a_row_10_eyes_up_left,
                            R.drawable.in_a_row_10_eyes_up,
                            R.drawable.in_a_row_10_eyes_up_right,
                            R.drawable.in_a_row_10_eyes_right,
                            R.drawable.in_a_row_10_eyes_down_right };

        // twenty problems in a row award images
        int inARow20[] = {  R.drawable.in_a_row_20_eyes_ahead,
                            R.drawable.in_a_row_20_eyes_down,
                            R.drawable.in_a_row_20_eyes_down_left,
                            R.drawable.in_a_row_20_eyes_left,
                            R.drawable.in_a_row_20_eyes_up_left,
                            R.drawable.in_a_row_20_eyes_up,
                            R.drawable.in_a_row_20_eyes_up_right,
                            R.drawable.in_a_row_20_eyes_right,
                            R.drawable.in_a_row_20_eyes_down_right};

        // thirty problems in a row award images
        int inARow30[] = {  R.drawable.in_a_row_30_eyes_ahead,
                            R.drawable.in_a_row_30_eyes_down,
                            R.drawable.in_a_row_30_eyes_down_left,
                            R.drawable.in_a_row_30_eyes_left,
                            R.drawable.in_a_row_30_eyes_up_left,
                            R.drawable.in_a_row_30_eyes_up,
                            R.drawable.in_a_row_30_eyes_up_right,
                            R.drawable.in_a_row_30_eyes_right,
                            R.drawable.in_a_row_30_eyes_down_right};

    // The images of addition expert skill.
    int additionExpert[] = { R.drawable.addition_expert_eyes_ahead,
                             R.drawable.addition_expert_eyes_down,
                             R.drawable.addition_expert_eyes_down_left,
                             R.drawable.addition_expert_eyes_left,
                             R.drawable.addition_expert_eyes_up_left,
                             R.drawable.addition_expert_eyes_up,
                             R.drawable.addition_expert_eyes_up_right,
                             R.drawable.addition_expert_eyes_right,
                             R.drawable.addition_expert_eyes_down_right };

    // The images of subtraction expert skill.
    int subtractionExpert[] = { R.drawable.subtraction_expert_eyes_ahead,
                                R.drawable.subtraction_expert_eyes_down,
                                R.drawable.subtraction_expert_eyes_down_left,
                                R.drawable.subtraction_expert_eyes_left,
                                R.drawable.subtraction_expert_eyes_up_left,
                                R.drawable.subtraction_expert_eyes_up,
                                R.drawable.subtraction_expert_eyes_up_right,
                                R.drawable.subtraction_expert_eyes_right,
                                R.drawable.subtraction_expert_eyes_down_right };

    // The images of multiplication expert skill.
    int multiplicationExpert[] = {  R.drawable.multiplication_expert_eyes_ahead,
                                    R.drawable.multiplication_expert_eyes_down,
                                    R.drawable.multiplication_expert_eyes_down_left,
                                    R.drawable.multiplication_expert_eyes_left,
                                    R.drawable.multiplication_expert_eyes_up_left,
                                    R.drawable.multiplication_expert_eyes_up,
                                    R.drawable.multiplication_expert_eyes_up_right,
                                    R.drawable.multiplication_expert_eyes_right,
                                    R.drawable.multiplication_expert_eyes_down_right };

    // The images of division expert skill.
    int divisionExpert[] = { R.drawable.division_expert_eyes_ahead,
                             R.drawable.division_expert_eyes_down,
                             R.drawable.division_expert_eyes_down_left,
                             R.drawable.division_expert_eyes_left,
                             R.drawable.division_expert_eyes_up_left,
                             R.drawable.division_expert_eyes_up,
                             R.drawable.division_expert_eyes_up_right,
                             R.drawable.division_expert_eyes_right,
                             R.drawable.division_expert_eyes_down_right };

    // The images of novice addition skill.
    int additionNovice[] = {    R.drawable.addition_novice_eyes_ahead,
                                R.drawable.addition_novice_eyes_down,
                                R.drawable.addition_novice_eyes_down_left,
                                R.drawable.addition_novice_eyes_left,
                                R.drawable.addition_novice_eyes_up_left,
                                R.drawable.addition_novice_eyes_up,
                                R.drawable.addition_novice_eyes_up_right,
                                R.drawable.addition_novice_eyes_right,
                                R.drawable.addition_novice_eyes_down_right};

    // Images for the intermediate addition tier, in the same nine-pose order as the other arrays.
    // It is passed only with INTERMEDIATE_ADDITION, between the novice and expert addition
    // entries.
    int additionIntermediate[] = { R.drawable.addition_intermediate_eyes_ahead,
                                    R.drawable.addition_intermediate_eyes_down,
                                    R.drawable.addition_intermediate_eyes_down_left,
                                    R.drawable.addition_intermediate_eyes_left,
                                    R.drawable.addition_intermediate_eyes_up_left,
                                    R.drawable.addition_intermediate_eyes_up,
                                    R.drawable.addition_intermediate_eyes_up_right,
                                    R.drawable.addition_intermediate_eyes_right,
                                    R.drawable.addition_intermediate_eyes_down_right};

    // The images of novice subtraction skill.
    int subtractionNovice[] = { R.drawable.subtraction_novice_eyes_ahead,
                                R.drawable.subtraction_novice_eyes_down,
                                R.drawable.subtraction_novice_eyes_down_left,
                                R.drawable.subtraction_novice_eyes_left,
                                R.drawable.subtraction_novice_eyes_up_left,
                                R.drawable.subtraction_novice_eyes_up,
                                R.drawable.subtraction_novice_eyes_up_right,
                                R.drawable.subtraction_novice_eyes_right,
                                R.drawable.subtraction_novice_eyes_down_right };

    // Images for the intermediate subtraction tier, in the shared pose order. Its first element,
    // the eyes-ahead image, is also passed separately as the first Award argument for
    // INTERMEDIATE_SUBTRACTION.
    int subtractionIntermediate[] = { R.drawable.subtraction_intermediate_eyes_ahead,
                                    R.drawable.subtraction_intermediate_eyes_down,
                                    R.drawable.subtraction_intermediate_eyes_down_left,
                                    R.drawable.subtraction_intermediate_eyes_left,
                                    R.drawable.subtraction_intermediate_eyes_up_left,
                                    R.drawable.subtraction_intermediate_eyes_up,
                                    R.drawable.subtraction_intermediate_eyes_up_right,
                                    R.drawable.subtraction_intermediate_eyes_right,
                                    R.drawable.subtraction_intermediate_eyes_down_right};

    // The images of novice multiplication skill.
    int multiplicationNovice[] = {  R.drawable.multiplication_novice_eyes_ahead,
                                    R.drawable.multiplication_novice_eyes_down,
                                    R.drawable.multiplication_novice_eyes_down_left,
                                    R.drawable.multiplication_novice_eyes_left,
                                    R.drawable.multiplication_novice_eyes_up_left,
                                    R.drawable.multiplication_novice_eyes_up,
                                    R.drawable.multiplication_novice_eyes_up_right,
                                    R.drawable.multiplication_novice_eyes_right,
                                    R.drawable.multiplication_novice_eyes_down_right };

    // Images for the intermediate multiplication tier, kept in the same pose order so each index
    // means the same eye direction as in every other award's array.
    int multiplicationIntermediate[] = { R.drawable.multiplication_intermediate_eyes_ahead,
                                    R.drawable.multiplication_intermediate_eyes_down,
                                    R.drawable.multiplication_intermediate_eyes_down_left,
                                    R.drawable.multiplication_intermediate_eyes_left,
                                    R.drawable.multiplication_intermediate_eyes_up_left,
                                    R.drawable.multiplication_intermediate_eyes_up,
                                    R.drawable.multiplication_intermediate_eyes_up_right,
                                    R.drawable.multiplication_intermediate_eyes_right,
                                    R.drawable.multiplication_intermediate_eyes_down_right};

    // The images of novice division skill.
    int divisionNovice[] = { R.drawable.division_novice_eyes_ahead,
                            R.drawable.division_novice_eyes_down,
                            R.drawable.division_novice_eyes_down_left,
                            R.drawable.division_novice_eyes_left,
                            R.drawable.division_novice_eyes_up_left,
                            R.drawable.division_novice_eyes_up,
                            R.drawable.division_novice_eyes_up_right,
                            R.drawable.division_novice_eyes_right,
                            R.drawable.division_novice_eyes_down_right };

    // Images for the intermediate division tier, used only by the INTERMEDIATE_DIVISION put. As
    // elsewhere, element 0 is the eyes-ahead image also given as that award's single image.
    int divisionIntermediate[] = {   R.drawable.division_intermediate_eyes_ahead,
                                R.drawable.division_intermediate_eyes_down,
                                R.drawable.division_intermediate_eyes_down_left,
                                R.drawable.division_intermediate_eyes_left,
                                R.drawable.division_intermediate_eyes_up_left,
                                R.drawable.division_intermediate_eyes_up,
                                R.drawable.division_intermediate_eyes_up_right,
                                R.drawable.division_intermediate_eyes_right,
                                R.drawable.division_intermediate_eyes_down_right };

    // The images of the achievement of completing two types of practice.
    int completedTwo[] = { R.drawable.two_practices_eyes_ahead,
                            R.drawable.two_practices_eyes_down,
                            R.drawable.two_practices_eyes_down_left,
                            R.drawable.two_practices_eyes_left,
                            R.drawable.two_practices_eyes_up_left,
                            R.drawable.two_practices_eyes_up,
                            R.drawable.two_practices_eyes_up_right,
                            R.drawable.two_practices_eyes_right,
                            R.drawable.two_practices_eyes_down_right };

    // The images of the achievement of completing all types of practice.
    int completedFour[] = { R.drawable.all_practices_eyes_ahead,
                            R.drawable.all_practices_eyes_down,
                            R.drawable.all_practices_eyes_down_left,
                            R.drawable.all_practices_eyes_left,
                            R.drawable.all_practices_eyes_up_left,
                            R.drawable.all_practices_eyes_up,
                            R.drawable.all_practices_eyes_up_right,
                            R.drawable.all_practices_eyes_right,
                            R.drawable.all_practices_eyes_down_right };

        // Registration starts here. The order of these put calls does not decide the order allKeys
        // reports, because SparseArray sorts by key. Each call passes the eyes-ahead image, its
        // nine-image array, the key again as the Award's own id, and a title and description read
        // from string resources. Key and id are written as the same AWARD_TYPE value, so an award
        // always carries the id it is found under. Changing one without the other would break
        // that.
        awardList.put( AWARD_TYPE.SESSION_SIZE_10.value,   new Award(R.drawable.session_size_10_eyes_ahead,
                                                                session_10, AWARD_TYPE.SESSION_SIZE_10.value,
                                                        context.getString( R.string.award_session_10),
                                                        context.getString( R.string.award_session_10_desc) ));
        // Same pattern as the previous entry, with the session_20 images and strings. Nothing here
        // checks that the key, the array and the strings name the same tier, so each put has to be
        // kept consistent by hand.
        awardList.put( AWARD_TYPE.SESSION_SIZE_20.value,   new Award(R.drawable.session_size_20_eyes_ahead,
                                                        session_20, AWARD_TYPE.SESSION_SIZE_20.value,
                                                        context.getString( R.string.award_session_20),
                                                        context.getString( R.string.award_session_20_desc) ));

        // Third session-size entry, pairing session_30 with SESSION_SIZE_30 and the
        // award_session_30 title and description.
        awardList.put( AWARD_TYPE.SESSION_SIZE_30.value, new Award(R.drawable.session_size_30_eyes_ahead,
                                                        session_30, AWARD_TYPE.SESSION_SIZE_30.value,
                                                        context.getString( R.string.award_session_30),
                                                        context.getString( R.string.award_session_30_desc) ));

        // The in-a-row awards follow, one per streak length of 5, 10, 20 and 30. Each put uses the
        // inARow array whose first element equals the image passed as the first argument.
        awardList.put(AWARD_TYPE.FIVE_IN_A_ROW.value, new Award(R.drawable.in_a_row_5_eyes_ahead,
                                                        inARow5, AWARD_TYPE.FIVE_IN_A_ROW.value,
                                                        context.getString( R.string.award_five_iar),
                                                        context.getString( R.string.award_five_iar_desc) ));

        // Ten-in-a-row entry, using inARow10 and the award_ten_iar strings under TEN_IN_A_ROW.
        awardList.put( AWARD_TYPE.TEN_IN_A_ROW.value, new Award(R.drawable.in_a_row_10_eyes_ahead,
                                                        inARow10, AWARD_TYPE.TEN_IN_A_ROW.value,
                                                        context.getString( R.string.award_ten_iar),
                                                        context.getString( R.string.award_ten_iar_desc)) );

        // Twenty-in-a-row entry. Its string resources are named award_20_iar rather than spelled
        // out like the five and ten entries, so look them up under that name.
        awardList.put( AWARD_TYPE.TWENTY_IN_A_ROW.value, new Award(R.drawable.in_a_row_20_eyes_ahead, inARow20,
                                                        AWARD_TYPE.TWENTY_IN_A_ROW.value,
                                                        context.getString( R.string.award_20_iar),
                                                        context.getString( R.string.award_20_iar_desc)));

        // Thirty-in-a-row entry, the last streak tier, using inARow30 and the award_30_iar
        // strings.
        awardList.put( AWARD_TYPE.THIRTY_IN_A_ROW.value, new Award(R.drawable.in_a_row_30_eyes_ahead, inARow30,
                                                        AWARD_TYPE.THIRTY_IN_A_ROW.value,
                                                        context.getString( R.string.award_30_iar),
                                                        context.getString( R.string.award_30_iar_desc)) );

        // The four mastered skills.
        awardList.put( AWARD_TYPE.PROFFICIENT_ADDITION.value, new Award(R.drawable.addition_proficient_eyes_ahead,
                        profficientAdd, AWARD_TYPE.PROFFICIENT_ADDITION.value,
                                        context.getString( R.string.award_add_prof),
                                        context.getString( R.string.award_add_prof_desc)));

        // Subtraction proficiency entry. Its array and strings are separate from the novice,
        // intermediate and expert subtraction awards, so the same operation can appear under
        // several keys.
        awardList.put( AWARD_TYPE.PROFFICIENT_SUBTRACTION.value, new Award(R.drawable.subtraction_proficient_eyes_ahead,
                profficientSub, AWARD_TYPE.PROFFICIENT_SUBTRACTION.value,
                context.getString( R.string.award_sub_prof),
                context.getString( R.string.award_sub_prof_desc)));

        // Multiplication proficiency entry, pairing profficientMult with
        // PROFFICIENT_MULTIPLICATION and the award_mult_prof strings.
        awardList.put( AWARD_TYPE.PROFFICIENT_MULTIPLICATION.value, new Award(R.drawable.multiplication_proficient_eyes_ahead,
                profficientMult, AWARD_TYPE.PROFFICIENT_MULTIPLICATION.value,
                context.getString( R.string.award_mult_prof),
                context.getString( R.string.award_mult_prof_desc)));

        // Division proficiency entry, the last of the four operation proficiency awards.
        awardList.put( AWARD_TYPE.PROFFICIENT_DIVISION.value, new Award(R.drawable.division_proficient_eyes_ahead,
                profficientDiv, AWARD_TYPE.PROFFICIENT_DIVISION.value,
                context.getString( R.string.award_div_prof),
                context.getString( R.string.award_div_prof_desc)));

        // The skill tiers follow, grouped by operation and, within each operation, in novice,
        // intermediate, expert order. Four operations times three tiers gives twelve puts before
        // the dedication awards.
        awardList.put( AWARD_TYPE.NOVICE_ADDITION.value, new Award(R.drawable.addition_novice_eyes_ahead,
                additionNovice, AWARD_TYPE.NOVICE_ADDITION.value,
                        context.getString( R.string.award_novice_add),
                        context.getString( R.string.award_novice_add_desc)));

        // Intermediate addition entry, using the additionIntermediate array declared without a
        // comment above.
        awardList.put( AWARD_TYPE.INTERMEDIATE_ADDITION.value, new Award(R.drawable.addition_intermediate_eyes_ahead,
                additionIntermediate, AWARD_TYPE.INTERMEDIATE_ADDITION.value,
                context.getString( R.string.award_intermediate_add),
                context.getString( R.string.award_intermediate_add_desc)));

        // Expert addition entry, the highest addition tier registered here.
        awardList.put( AWARD_TYPE.EXPERT_ADDITION.value, new Award(R.drawable.addition_expert_eyes_ahead,
                        additionExpert, AWARD_TYPE.EXPERT_ADDITION.value,
                                        context.getString( R.string.award_expert_add),
                                        context.getString( R.string.award_expert_add_desc)));

        // Novice subtraction entry, opening the subtraction tiers with subtractionNovice and the
        // award_novice_sub strings.
        awardList.put( AWARD_TYPE.NOVICE_SUBTRACTION.value, new Award(R.drawable.subtraction_novice_eyes_ahead,
                subtractionNovice, AWARD_TYPE.NOVICE_SUBTRACTION.value,
                context.getString( R.string.award_novice_sub),
                context.getString( R.string.award_novice_sub_desc)));

        // Intermediate subtraction entry. Its key and its third argument are both
        // INTERMEDIATE_SUBTRACTION.value, as in every other put.
        awardList.put( AWARD_TYPE.INTERMEDIATE_SUBTRACTION.value, new Award(R.drawable.subtraction_intermediate_eyes_ahead,
                subtractionIntermediate, AWARD_TYPE.INTERMEDIATE_SUBTRACTION.value,
                context.getString( R.string.award_intermediate_sub),
                context.getString( R.string.award_intermediate_sub_desc)));

        // Expert subtraction entry, closing the subtraction tiers.
        awardList.put( AWARD_TYPE.EXPERT_SUBTRACTION.value, new Award(R.drawable.subtraction_expert_eyes_ahead,
                subtractionExpert, AWARD_TYPE.EXPERT_SUBTRACTION.value,
                context.getString( R.string.award_expert_sub),
                context.getString( R.string.award_expert_sub_desc)));

        // Novice multiplication entry, opening the multiplication tiers with multiplicationNovice.
        awardList.put( AWARD_TYPE.NOVICE_MULTIPLICATION.value, new Award(R.drawable.multiplication_novice_eyes_ahead,
                multiplicationNovice, AWARD_TYPE.NOVICE_MULTIPLICATION.value,
                context.getString( R.string.award_novice_mult),
                context.getString( R.string.award_novice_mult_desc)));

        // Intermediate multiplication entry, using the multiplicationIntermediate images and the
        // award_intermediate_mult strings.
        awardList.put( AWARD_TYPE.INTERMEDIATE_MULTIPLICATION.value, new Award(R.drawable.multiplication_intermediate_eyes_ahead,
                multiplicationIntermediate, AWARD_TYPE.INTERMEDIATE_MULTIPLICATION.value,
                context.getString( R.string.award_intermediate_mult),
                context.getString( R.string.award_intermediate_mult_desc)));

        // Expert multiplication entry, closing the multiplication tiers.
        awardList.put( AWARD_TYPE.EXPERT_MULTIPLICATION.value, new Award(R.drawable.multiplication_expert_eyes_ahead,
                multiplicationExpert, AWARD_TYPE.EXPERT_MULTIPLICATION.value,
                context.getString( R.string.award_expert_mult),
                context.getString( R.string.award_expert_mult_desc)));

        // Novice division entry, opening the last group of skill tiers.
        awardList.put( AWARD_TYPE.NOVICE_DIVISION.value, new Award(R.drawable.division_novice_eyes_ahead,
                divisionNovice, AWARD_TYPE.NOVICE_DIVISION.value,
                context.getString( R.string.award_novice_div),
                context.getString( R.string.award_novice_div_desc)));

        // Intermediate division entry, using divisionIntermediate under INTERMEDIATE_DIVISION.
        awardList.put( AWARD_TYPE.INTERMEDIATE_DIVISION.value, new Award(R.drawable.division_intermediate_eyes_ahead,
                divisionIntermediate, AWARD_TYPE.INTERMEDIATE_DIVISION.value,
                context.getString( R.string.award_intermediate_div),
                context.getString( R.string.award_intermediate_div_desc)));

        // Expert division entry, the last of the twelve skill-tier puts.
        awardList.put( AWARD_TYPE.EXPERT_DIVISION.value, new Award(R.drawable.division_expert_eyes_ahead,
                divisionExpert, AWARD_TYPE.EXPERT_DIVISION.value,
                context.getString( R.string.award_expert_div),
                context.getString( R.string.award_expert_div_desc)));

        // Dedication awards
        awardList.put(AWARD_TYPE.DEDICATED_ONE_HOUR.value, new Award(R.drawable.dedicated_1_eyes_ahead,
                             dedicated_1, AWARD_TYPE.DEDICATED_ONE_HOUR.value,
                        context.getString( R.string.award_dedication_1),
                        context.getString( R.string.award_dedication_1_desc)));

        // Four-hour dedication entry. Its drawables are named dedication_4 while the one- and
        // eight-hour drawables are named dedicated_1 and dedicated_8, so resource lookups must use
        // these exact names.
        awardList.put(AWARD_TYPE.DEDICATED_FOUR_HOUR.value, new Award(R.drawable.dedication_4_eyes_ahead,
                             dedicated_4, AWARD_TYPE.DEDICATED_FOUR_HOUR.value,
                        context.getString( R.string.award_dedication_4),
                        context.getString( R.string.award_dedication_4_desc) ));

        // Eight-hour dedication entry, the last dedication tier, using dedicated_8 and the
        // award_dedication_8 strings.
        awardList.put(AWARD_TYPE.DEDICATED_EIGHT_HOUR.value, new Award(R.drawable.dedicated_8_eyes_ahead,
                             dedicated_8, AWARD_TYPE.DEDICATED_EIGHT_HOUR.value,
                        context.getString( R.string.award_dedication_8),
                        context.getString( R.string.award_dedication_8_desc) ));

        // Marathon awards
        awardList.put(AWARD_TYPE.MARATHON_60.value, new Award(   R.drawable.marathon_60_eyes_ahead,
                                       marathon60, AWARD_TYPE.MARATHON_60.value,
                        context.getString( R.string.award_marathon),
                        context.getString( R.string.award_marathon_desc)));

        // Second marathon entry. Its strings are award_marathon2 and award_marathon2_desc, while
        // MARATHON_60 uses the unsuffixed award_marathon pair.
        awardList.put(AWARD_TYPE.MARATHON_120.value, new Award(   R.drawable.marathon_120_eyes_ahead,
                                        marathon120, AWARD_TYPE.MARATHON_120.value,
                        context.getString( R.string.award_marathon2),
                        context.getString( R.string.award_marathon2_desc) ));

        // Entry for completing two types of practice, using the two_practices images and the
        // award_2_types strings.
        awardList.put(AWARD_TYPE.COMPLETED_TWO_TYPES.value, new Award( R.drawable.two_practices_eyes_ahead,
                                completedTwo, AWARD_TYPE.COMPLETED_TWO_TYPES.value,
                        context.getString( R.string.award_2_types),
                        context.getString( R.string.award_2_types_desc) ));

        // Entry for completing all types of practice. Its images are named all_practices and its
        // key is COMPLETED_FOUR_TYPES.
        awardList.put(AWARD_TYPE.COMPLETED_FOUR_TYPES.value, new Award(R.drawable.all_practices_eyes_ahead,
                                completedFour, AWARD_TYPE.COMPLETED_FOUR_TYPES.value,
                        context.getString( R.string.award_4_types),
                        context.getString( R.string.award_4_types_desc) ));

        // The locked entry is the only put that passes null instead of a nine-image array, with a
        // star outline as its single image. Whatever Award does with a null array applies only to
        // this key, and a caller handing the image array of any award from allKeys to code that
        // indexes it must handle this one. Its title and description come from award_locked and
        // award_locked_desc like the other entries.
        awardList.put(AWARD_TYPE.LOCKED_AWARD.value, new Award(  R.drawable.star_outline,
                        null, AWARD_TYPE.LOCKED_AWARD.value,
                        context.getString( R.string.award_locked),
                        context.getString( R.string.award_locked_desc) ));
    }
}
