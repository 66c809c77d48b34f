/*
 * Builds, from a Card holding one problem, an ordered list of ExampleStep records that walk
 * through the pencil-and-paper method for addition, subtraction, multiplication or long division.
 * The public card field is set first. createSolutionSteps then appends an opening step and
 * dispatches on the card's operator to one per-operator builder. Each builder reads the operands
 * as digit strings, works digit by digit, and fills every step with the operands, the digit places
 * it touches, a sentence, running carry or borrow marks and the answer so far. Callers read the
 * result through getSteps or getStep.
 */
package com.vallera.blackboard.math.solver;

import com.vallera.blackboard.math.arithmetic.deck.pack.Card;
import com.vallera.blackboard.math.arithmetic.operators.Operator;

import java.util.ArrayList;

/**
 * Holds the steps of a single problem. The list returned by getSteps is this object's own list, so
 * callers see any steps appended later.
 */
public class ArithmeticExample
{
 /**
  * Must be set before createSolutionSteps. When it is null, that call empties the list instead of
  * building steps.
  */
 public Card card;
 /**
  * Steps are kept in display order. The builders only append, so calling createSolutionSteps again
  * with a card adds a second set after the first.
  */
 private ArrayList<ExampleStep> solutionSteps = new ArrayList<>();
    
 /**
  * Leaves card null; steps are built only after card is assigned and createSolutionSteps is
  * called.
  */
 public ArithmeticExample()
 {
     
     
 }
    
 /**
  * Returns the field itself rather than a copy, so changes made by the caller show up here.
  */
 public ArrayList<ExampleStep> getSteps()
 {
     return solutionSteps;
 }
 
 /**
  * An out-of-range index, including a negative one, yields null rather than an exception.
  */
 public ExampleStep getStep( int index )
 {
     ExampleStep result = null;
     if ( (index >= 0) && (index < solutionSteps.size()) )
         result = solutionSteps.get( index );
     
     return result;
 }
 
 /**
  * Adds the opening step, with no carry or borrow marks, that shows the whole problem before any
  * digit work.
  */
 private void addInitialExampleStep()
 {
    ExampleStep step = new ExampleStep();
    
    step.stepDescription = "The following solves the problem with the standard algorithm.";
    step.carry_value = null;
    step.borrow_string = null;
    
    // operator 3 is division
    if ( card.getOperator().getCurrentOperator() == Operator.DIVISION )
    {
        addInitialDivisionParameters( step );
    }
    else
    {
        addInitialParameters( step );
    }

    solutionSteps.add( step );
 }
 
 private void addInitialParameters( ExampleStep step )
 {
    step.leftParameter = card.getProblemParameters().get(0);
    step.rightParameter = card.getProblemParameters().get(1);
 }
 
 /**
  * Division shows the card's first and last lines instead of the two raw operands.
  */
 private void addInitialDivisionParameters( ExampleStep step )
 {
    step.leftParameter = card.getFirstLine();
    step.rightParameter = card.getLastLine();
 }
 
 /**
  * Appends the opening step and then the operator-specific steps. An operator value that matches
  * none of the four cases leaves only the opening step.
  */
 public void createSolutionSteps()
 {
     if ( card != null )
     {
        addInitialExampleStep();
        
        // 0 = addition, 1 = subtraction, 2 = multiplication, 3 = division
        switch ( card.getOperator().getCurrentOperator() )
        {
            case Operator.ADDITION:
                createAdditionSolutionSteps();
                break;
            case Operator.SUBTRACTION:
                createSubtrctionSolutionSteps();
                break;
            case Operator.MULTIPLICATION:
                createMultiplicationSolutionSteps();
                break;
            case Operator.DIVISION:
                createDivisionSolutionSteps();
                break;    
        }
     }
     else
     {
         // Without a card, any steps from an earlier run are discarded.
         solutionSteps.clear();
     }
     
 }
 
 /**
  * Column addition from right to left. Example 58 + 67: the units give 15, so 5 is written with
  * carry marks "1 ". The tens give 5 + 6 + 1 = 12, written as 2 with marks "11 ". Because this is
  * the leftmost column, the carry is prepended, giving 125.
  */
 private void createAdditionSolutionSteps()
 {
    String leftParam = card.getProblemParameters().get(0);
    String rightParam = card.getProblemParameters().get(1);
    // The display operands keep their original widths; only the working copies below are
    // zero-padded.
    String leftDisplayParam = leftParam; 
    String rightDisplayParam = rightParam;
    String lastNumber = null;
    String prevoiusCarry;
    boolean bDidPreviousCary = false;
    int problem_length = leftParam.length();
    int answer;
    
    int leftNum;
    int rightNum;
    
    int leftLength = leftParam.length();
    int rightLength = rightParam.length();
    
    // make the two sides the same size
    if ( leftLength > rightLength )
    {
       problem_length = leftLength;
       // Pad right side with leading zeros
       while ( rightLength != leftLength )
       {
         rightParam = "0" + rightParam;
         rightLength++;
       }
    }
    else if ( rightLength > leftLength )
    {
        problem_length = rightLength;
        while ( leftLength != rightLength )
        {
            leftParam = "0" + leftParam;
            leftLength++;
        }
        
    }
       
    // The carry marks grow by one prepended character per column, so the string starts with one
    // blank and ends up problem_length + 1 long.
    prevoiusCarry = " ";
    
    // Digit places count from 1 at the left of the padded operands, so the first pass marks the
    // rightmost column.
    for ( int i=problem_length-1; i>=0; i-- )
    {
        ExampleStep step = new ExampleStep();
        
        step.leftParameter = leftDisplayParam;
        step.rightParameter = rightDisplayParam;
        step.left_digit_place = i+1;
        step.right_digit_place = i+1;
        step.left_digit_size = 1;
        step.right_digit_size = 1;
        step.borrow_string = null;
        
        leftNum = Integer.parseInt(leftParam.substring( i, i+step.left_digit_size));
        rightNum = Integer.parseInt(rightParam.substring( i, i+step.right_digit_size));
        answer = leftNum + rightNum;
        
        // The carry from the column to the right adds 1. Two digits plus a carry reach at most 19,
        // so a carry of 1 always suffices.
        if ( bDidPreviousCary == true )
        {
            answer++;
        }
        
        if ( answer > 9 )
        {
           step.partial_answer_value = String.format("%d",answer-10 );
           // A '1' is prepended to the marks written so far, so earlier carries stay visible.
           step.carry_value = "1" + prevoiusCarry;
           prevoiusCarry = step.carry_value;
           if ( bDidPreviousCary == true )
           {
               step.stepDescription = String.format("Add %d to %d + 1 from the previous carry.  Carry the 1.",
                       leftNum, rightNum);
           }
           else
           {
             step.stepDescription = String.format("Add %d to %d and carry the 1.", leftNum, rightNum);
           }
           
           bDidPreviousCary = true;
        }
        else
        {
           step.carry_value = " " + prevoiusCarry;
           prevoiusCarry = step.carry_value;
           step.partial_answer_value = String.format("%d",answer );
           if ( bDidPreviousCary == true )
           {
               step.stepDescription = String.format("Add %d to %d + 1 from the previous carry.", 
                    leftNum, rightNum);
           }
           else
           {
            step.stepDescription = String.format("Add %d to %d.", leftNum, rightNum);
           }
           bDidPreviousCary = false;
        }
        
        // The answer is built by prepending each column's digit to the previous answer string.
        if ( lastNumber != null )
        {
           step.answer = step.partial_answer_value + lastNumber;
           lastNumber = step.answer;
        }
        else
        {
           step.answer = step.partial_answer_value;
           lastNumber = step.partial_answer_value;
        }
        
        // Only a carry out of the leftmost column adds a new leading digit. Carries from inner
        // columns were already added in the next pass.
        if ( bDidPreviousCary == true )
        {
            if ( i == 0 )
            {
                // bring the carry down
                step.stepDescription += "  Bring the carry down to the answer since the problem is finished.";
                step.answer = "1" + step.answer;
            }
        }
        solutionSteps.add( step );
    }
    
 }
 
 /**
  * Column subtraction with borrowing, from right to left. When the second number is larger, the
  * working strings are swapped so the larger is on top, and a closing step adds the minus sign.
  */
 private void createSubtrctionSolutionSteps()
 {
    String leftParam = card.getProblemParameters().get(0);
    String rightParam = card.getProblemParameters().get(1);
    String leftDisplayParam;
    String rightDisplayParam;
    String lastNumber = null;
    boolean bIsNegative = false;
    String borrowString;
    String carryString;
    
    int problem_length = leftParam.length();
    int leftLength = leftParam.length();
    int rightLength = rightParam.length();
    String padding = "0";
    
    int leftNum, rightNum;
    int previousBorrowPlaces;
    String instructionForStep;
    
    // The whole values are compared only to decide the sign; the digits are still processed one by
    // one below.
    int leftValue = Integer.parseInt(leftParam);
    int rightValue = Integer.parseInt(rightParam);
    
    if ( (leftValue-rightValue ) < 0 )
    {
        // the problem will come out negative.
        bIsNegative = true;
    }
    
    // The shorter operand is padded with spaces for display, and the spaces become zeros in the
    // working copies.
    if ( leftLength > rightLength )
    {
       problem_length = leftLength;
       // Pad right side with spaces.
       while ( rightLength != leftLength )
       {
         rightParam = " " + rightParam;
         rightLength++;
       }
    }
    else if ( rightLength > leftLength )
    {
        problem_length = rightLength;
        while ( leftLength != rightLength )
        {
            leftParam = " " + leftParam;
            leftLength++;
        }
        
    }
    
    // display variables with spaces.
    leftDisplayParam = leftParam;
    rightDisplayParam = rightParam;
    
    // process actual chars with zeros.
    leftParam = leftDisplayParam.replace( " ",padding);
    rightParam = rightDisplayParam.replace( " ", padding );
       
    // previousBorrowPlaces counts how many columns to the left still owe 1 to a borrow made
    // further right. borrowString and carryString collect the slash marks and the changed digits,
    // and each starts with one blank.
    previousBorrowPlaces = 0;
    borrowString = " ";
    carryString = " ";
    instructionForStep = "Subtract %d from %d.";
    
    // The flip step has zero digit places and sizes. Only the working strings are swapped, so
    // every later step still shows the operands in their original order.
    if ( bIsNegative == true )
    {
        ExampleStep step = new ExampleStep();
        
        step.left_digit_place = 0;
        step.right_digit_place = 0;
        step.left_digit_size = 0;
        step.right_digit_size = 0;
        step.bIsNegative = true;
        step.carry_value = null;
        step.borrow_string = null;
        step.leftParameter = leftDisplayParam;
        step.rightParameter = rightDisplayParam;
        step.stepDescription = "The second number is larger than the first.  This will result in a negative answer.  Flip the numbers.";
        solutionSteps.add( step );
        
        //flip the numbers
        String temp = leftParam;
        leftParam =  rightParam;
        rightParam = temp;
    }

    for ( int i=problem_length-1; i>=0; i-- )
    {
        ExampleStep step = new ExampleStep();
        
        step.left_digit_place = i+1;
        step.left_digit_size = 1;
        step.right_digit_place = i+1;
        step.right_digit_size = 1;
        step.leftParameter = leftDisplayParam;
        step.rightParameter = rightDisplayParam;
        step.bIsNegative = bIsNegative;
        
        leftNum = Integer.parseInt(leftParam.substring( i, i+step.left_digit_size));
        rightNum = Integer.parseInt(rightParam.substring( i, i+step.right_digit_size));
        
        // subtract from the previous borrow first
        if (  previousBorrowPlaces != 0 )
        {
            leftNum--;
            if ( leftNum < 0 )
                leftNum = 9;
            previousBorrowPlaces--;
        }
        
        // A borrow scans left one column at a time, marking each column with '/' and counting it
        // in previousBorrowPlaces. Zeros become 9, and the first non-zero digit is lowered by 1.
        if ( leftNum < rightNum )
        {
            // Borrow.  Start at the previous number spot and continue 
            // until we find a non zero spot.
            
            int spot = i-1;
            
            while ( spot >= 0 )
            {
                // Signal the spot to look at to borrow from.
                borrowString = "/" + borrowString;
                previousBorrowPlaces++;
                
                if ( Integer.parseInt(leftParam.substring(spot,spot+1)) > 0 )
                {
                    
                    // found a place that isn't 0 so we can do the carry.
                    int num = Integer.parseInt(leftParam.substring(spot,spot+1));
                    num--;
                    carryString = String.format("%d", num) + carryString;
                    instructionForStep = "Borrow 1 and subtract %d from %d.";
                    break;
                }
                else
                {
                    carryString = "9" + carryString;
                }
                spot--;
            }
            
            // The borrowed 1 is worth 10 in this column.
            leftNum +=10;
        }
        else
        {
            instructionForStep = "Subtract %d from %d.";
            
            borrowString = " " + borrowString;
            carryString = " " + carryString;
        }
        
        // After any borrow, leftNum is at least rightNum and at most rightNum + 9, so each partial
        // answer is a single digit from 0 to 9.
        step.partial_answer_value = String.format("%d",leftNum-rightNum );
        
        // The description names the subtrahend first, for example "Borrow 1 and subtract 7 from
        // 12." for 52 - 17.
        step.stepDescription = String.format(instructionForStep, rightNum, leftNum ); 
        
        step.borrow_string = borrowString;
        step.carry_value = carryString;
        
        // Example 105 - 98: the columns give 7, then 0 (answer "07"), then a leftmost 0, so the
        // answer becomes "7". The lookahead keeps at least one character, so "00" trims to "0".
        if ( lastNumber != null )
        {
            // The leftmost column's 0 is dropped, and with it the 0s of the inner columns that
            // lead the answer.
            if ( (i == 0) && (step.partial_answer_value.equals("0")) )
            {
               // Drop the 0 off since we will let it fall off as part of the final answer.   
               step.answer = lastNumber.replaceFirst("^0+(?=.)", "");
               lastNumber = step.answer;
            }
            else
            {
                step.answer = step.partial_answer_value + lastNumber;
                lastNumber = step.answer;
            }
        }
        else
        {
            step.answer = step.partial_answer_value;
            lastNumber = step.answer;
        }
        
        // For a flipped problem, the leftmost column adds two steps: the last subtraction, and a
        // closing step whose answer is the digits with a '-' in front.
        if ( (step.bIsNegative == true) && ( i == 0 ) )
        {
            // final step.  Create a new step to put the negative in place and flip the numbers back.
            solutionSteps.add( step );  // add the subtraction step
            // This closing step sets no digit places or sizes; only the sign flag, operands,
            // sentence and answer are filled.
            step = new ExampleStep();
            
            step.bIsNegative = false;
            step.leftParameter = leftDisplayParam;
            step.rightParameter = rightDisplayParam;
            step.stepDescription = "Flip the parameters back and drop the negative sign into the answer since the second number is larger.";
            step.answer = "-" + lastNumber;
        }
        
        solutionSteps.add( step );
        
    }
    
 }
 
 
 /**
  * Long multiplication: every digit of the second number is multiplied by every digit of the
  * first, each product is shifted by appended zeros, and the products are summed. A zero or one
  * operand gets a single explanatory step instead.
  */
 private void createMultiplicationSolutionSteps()
 {
    String leftParam = card.getProblemParameters().get(0);
    String rightParam = card.getProblemParameters().get(1);
    // The card's stored answer sets how wide the operands are padded.
    String ans = card.getAnswer();
    
    String leftDisplayParam;
    String rightDisplayParam;
    String padding;
    
    int problem_length = leftParam.length();
    int leftLength = leftParam.length();
    int rightLength = rightParam.length();
    int answerLength = ans.length();
    int i;
    int j;
    
    int leftCheck;
    int rightCheck;
    
    padding = "0";
    
    // make the two sides the same size
    
    if (( answerLength > leftLength) && (answerLength > rightLength))
    {
        problem_length = answerLength;
        // Pad the parameters with spaces since the answer goes lower
        i = rightLength;
        while ( i != problem_length )
        {
            rightParam = " " + rightParam;
            i++;
        }
        i = leftLength;
        while ( i != problem_length )
        {
            leftParam = " " + leftParam;
            i++;
        }
        
    }
    else if ( leftLength > rightLength )
    {
       problem_length = leftLength+1;
       // right side is smaller than left side.  Pad right with spaces.
       i = rightLength;
       while ( i != leftLength )
       {
         rightParam = " " + rightParam;
         i++;
       }
    }
    else if ( rightLength > leftLength )
    {
        problem_length = rightLength+1;
        // left side is smaller than right side.  Pad left with spaces
        i = leftLength;
        while ( i != rightLength )
        {
            leftParam = " " + leftParam;
            i++;
        }
        
    }
    
    // display variables with spaces.
    leftDisplayParam = leftParam;
    rightDisplayParam = rightParam;
    
    // process actual chars with zeros.
    leftParam = leftDisplayParam.replace( " ",padding);
    rightParam = rightDisplayParam.replace( " ", padding );
    
    // The padding zeros do not change the parsed values.
    leftCheck = Integer.parseInt(leftParam);
    rightCheck = Integer.parseInt(rightParam);
    
    // Zero is checked before one, so 0 × 1 gives the zero step.
    if ( (leftCheck == 0) || (rightCheck == 0) )
    {
       // We have a 0 so add a special step about 0.    
        ExampleStep step = new ExampleStep();
        step.answer = "0";
        step.partial_answer_value = null;
        
        step.leftParameter = leftDisplayParam;
        step.rightParameter = rightDisplayParam;
        step.stepDescription = "Any number multiplied by 0 is 0.";
        
        solutionSteps.add( step );
        
    }
    else if ( (leftCheck == 1) || (rightCheck == 1) )
    {
        // We have a 1 so add a special step about 1.
        ExampleStep step = new ExampleStep();
        step.partial_answer_value = null;
        step.leftParameter = leftDisplayParam;
        step.rightParameter = rightDisplayParam;
        step.stepDescription = "Any number multiplied by 1 is itself.";
        
        // The answer is the operand that is not 1; for 1 × 1 it is rightCheck, which is 1.
        if ( leftCheck != 1 )
            step.answer = String.format("%d",leftCheck);
        else
            step.answer = String.format("%d", rightCheck );   
        
        solutionSteps.add( step );
        
    }
    else
    {
    
    int leftNum;
    int rightNum;
    int answer = 0;
    
    // Digit places count from 1 at the left of the padded numbers, as for + and -.
    problem_length = leftDisplayParam.length();
    // Example 23 × 45 with card answer 1035: both operands are padded to width 4. The passes give
    // 5×3 = 15, 5×2 = 10 padded to 100, 4×3 = 12 padded to 120, and 4×2 = 8 padded to 800. These
    // sum to 1035.
    for ( i=0; i<rightLength; i++ )
    {
        for  (j=0; j<leftLength; j++ )
        {
           ExampleStep step = new ExampleStep();
           
           // j counts from the right, so j = 0 maps to place problem_length, the last column of
           // the padded operand.
           step.left_digit_place = problem_length-j;
           step.left_digit_size = 1;
           step.right_digit_place = problem_length-i;
           step.right_digit_size = 1;
           
           step.leftParameter = leftDisplayParam;
           step.rightParameter = rightDisplayParam;
           step.bIsNegative = false;
           step.carry_value = null;
           step.borrow_string = null;
           step.answer = null;
        
           // The digit is indexed from the end of the zero-padded string, so padding never shifts
           // which real digit is read.
           leftNum = Integer.parseInt(leftParam.substring( leftParam.length()-1-j, leftParam.length()-1-j+step.left_digit_size));
           rightNum = Integer.parseInt(rightParam.substring( rightParam.length()-1-i, rightParam.length()-1-i+step.right_digit_size));
           
           
           step.stepDescription = String.format("Multiply %d by %d.", rightNum, leftNum);
           step.partial_answer_value = String.format("%d",leftNum*rightNum );
           
           // The right digit's position i and the left digit's position j each append that many
           // zeros, for a total shift of i + j.
           if ( i > 0 )
           {
                if ( i == 1 )
                    step.stepDescription += " Pad 1 zero for the place value of the second multiplier.";
                else
                    step.stepDescription += String.format(" Pad %d zeros for the place value of the second multiplier.", i);
                
                for ( int loop=i; loop>0; loop-- )
                {
                    step.partial_answer_value += "0";
                }                
           }
           if ( j > 0 )
           {
                if ( j == 1 )
                    step.stepDescription += String.format(" Pad %d zero for the place value of the first multiplier.", j);
                else
                    step.stepDescription += String.format(" Pad %d zeros for the place value of the first multiplier.", j);
                
                for ( int loop=j; loop>0; loop-- )
                {
                    step.partial_answer_value += "0";
                }
            
           }
           
           // The running sum of the shifted partial products becomes the final answer; it is
           // computed here, not read from the card.
           answer += Integer.parseInt(step.partial_answer_value);
           
           solutionSteps.add( step );
        }
    }
        
    // A one-digit by one-digit problem has a single partial product, which is already the answer,
    // so no summing step is added.
    if ( !((leftLength == 1) && (rightLength == 1 )) )
    {
        ExampleStep step = new ExampleStep();
        step.left_digit_place = 0;
        step.left_digit_size = 0;
        step.right_digit_place = 0;
        step.right_digit_size = 0;
        step.bIsNegative = false;
        step.carry_value = null;
        step.borrow_string = null;
        step.leftParameter = leftDisplayParam;
        step.rightParameter = rightDisplayParam;
        step.answer = String.format("%d", answer);
        step.stepDescription = "Add all partial answers together for the final answer.";
        solutionSteps.add( step );
    }
    }
}


/**
 * Long division driven by the quotient's digit count. Each pass adds a divide step, a multiply
 * step and a subtract step, and a closing step follows the last pass. A zero divisor, a zero
 * dividend or a dividend smaller than the divisor each give one step instead.
 */
private void createDivisionSolutionSteps()
{
   String leftParam = card.getProblemParameters().get(0);
   String rightParam = card.getProblemParameters().get(1);
         
   int leftLength = leftParam.length();
   int rightLength = rightParam.length();
   int leftNum = Integer.parseInt(leftParam);
   int rightNum = Integer.parseInt(rightParam);
   int answer;
   int currentDividend;
    
    // The divisor is checked first, so 0 ÷ 0 gives the infinite step.
    if ( rightNum == 0 )
    {
        ExampleStep step = new ExampleStep();
        step.leftParameter = leftParam;
        step.rightParameter = rightParam;
        step.stepDescription = "Division by 0 results in an infinite answer.";
        step.answer = "Infinite";
        solutionSteps.add( step );
    }
    else if ( leftNum == 0 )
    {
        ExampleStep step = new ExampleStep();
        step.leftParameter = leftParam;
        step.rightParameter = rightParam;
        step.stepDescription = "0 divided by any number is 0.";
        step.answer = "0";
        solutionSteps.add( step );

    }
    else if ( leftNum < rightNum )
    {
        ExampleStep step = new ExampleStep();
        // The quotient is 0 and the whole dividend is the remainder; for example, 3 ÷ 7 gives "0
        // R3".
        step.answer = String.format("0 R%d", leftNum );
        step.leftParameter = leftParam;
        step.rightParameter = rightParam;    
        step.stepDescription = String.format("%d is less than %d.  This cannot be split and %d is left over.",
                leftNum, rightNum, leftNum );
        solutionSteps.add( step );
    }
    else
    {
    
        // problem set up properly.  Let's process it.

        int parameter_length;
            
        // With k quotient digits, the dividend is at least divisor × 10^(k-1). Its first length -
        // k + 1 digits therefore already hold the divisor at least once, so the first quotient
        // digit is non-zero.
        answer = leftNum / rightNum;
        if ( answer == 0 )
           parameter_length = 1;
        else
           parameter_length = (int) Math.log10(answer) + 1;

        // Example 156 ÷ 12 = 13: k = 2, so leftPramIndex is 2 and the first partial dividend is
        // 15. The loop runs while leftPramIndex ≤ leftLength, which is k times.
        int leftPramIndex = leftLength-(parameter_length-1);
        currentDividend = Integer.parseInt(leftParam.substring(0,leftPramIndex));
        String answerStr = "";
        String carryStr = null;
        String newChar;
        String multAnswer;
        int difference = 0;
        int partialSize;
        // indent_offset accumulates how much narrower each remainder is than the product above it,
        // shifting later product and remainder rows to the right.
        int indent_offset = 0;
        
        while ( leftPramIndex <=    leftLength )
        {
          ExampleStep step = new ExampleStep();  
          
          answer = currentDividend/rightNum;
            
          step.right_digit_place = 0;
          step.right_digit_size = rightLength;
          step.leftParameter = leftParam;
          step.rightParameter = rightParam;
          step.stepDescription = String.format("%d goes %d times into %d.", rightNum, answer, currentDividend);
          // Trailing spaces from the previous pass are trimmed before the new digit is appended.
          // Then one space is added per dividend digit not yet brought down, so 156 ÷ 12 shows "1
          // " after the first pass and "13" after the second.
          answerStr = answerStr.trim();
          answerStr = answerStr + String.format("%d", answer);
          
          for ( int i=0; i<(leftLength-leftPramIndex); i++ )
          {
              answerStr = answerStr + " ";
          }
          
          step.answer = answerStr;
          step.partial_answer_value = null;
                
          solutionSteps.add( step );
          
          // multiply the division answer by the divisor
          ExampleStep step1 = new ExampleStep();
          
          step1.right_digit_place = 0;
          step1.right_digit_size = rightLength;
          step1.leftParameter = leftParam;
          step1.rightParameter = rightParam;
          
          int intermdeiate = answer*rightNum;
          step1.stepDescription = String.format("%d multiplied by %d is %d.  Put a '-' in for the next step.",
                  rightNum, answer, intermdeiate );          
          step1.answer = answerStr;
          
          multAnswer = String.format( "%d", intermdeiate );
          int paramLengthTest;
          
          // The width of the shown dividend decides whether the product gets one leading space.
          // After the first pass that width is carryStr without its padding: the remainder plus the
          // dropped digit.
          if ( carryStr != null )
          {
              paramLengthTest = carryStr.trim().length();
          }
          else if ( currentDividend == 0 )
          {
            paramLengthTest = 1;  
          }
          else
          {
            // Digit count of the first partial dividend, e.g. 2 for 15.
            paramLengthTest = (int) Math.log10(currentDividend) + 1; 
          }
          // pad with spaces
          if ( (paramLengthTest - multAnswer.length()) > 0 )
              multAnswer = " " + multAnswer;    
          
          // The product row sits rightLength + indent_offset in, and the remainder row below it
          // sits one further.
          step1.partial_answer_indent = rightLength + indent_offset;
          step1.partial_answer_value = "-" + multAnswer;
          
          solutionSteps.add( step1 );
          
          // subtract the two numbers
          
          ExampleStep step2 = new ExampleStep();

          step2.right_digit_place = 0;
          step2.right_digit_size = rightLength;
          step2.leftParameter = leftParam;
          step2.rightParameter = rightParam;

          // The remainder of this pass is smaller than the divisor, because answer is the integer
          // quotient of currentDividend.
          int carry = currentDividend - intermdeiate;
          step2.stepDescription = String.format("Subtract %d from %d.", intermdeiate, currentDividend );
          step2.partial_answer_indent = rightLength + 1 + indent_offset;
          
          // Padding the remainder to the product's width right-aligns it. For 15 - 12, the
          // remainder 3 becomes " 3" and indent_offset grows by 1.
          partialSize = multAnswer.length();
          carryStr = String.format( "%d",carry );
          difference = partialSize-carryStr.length();
          indent_offset += difference;
          if ( difference > 0 )
          {
             while ( difference > 0 )
             {
                 carryStr = " " + carryStr;
                 difference--;
             }
          }
         
          // On every pass but the last, the next dividend digit is appended to the shown
          // remainder, so " 3" becomes " 36".
          if ( leftPramIndex < leftLength )
          {
            // carry the next number
            newChar = leftParam.substring(leftPramIndex, leftPramIndex+1);
            carryStr += newChar;
            step2.stepDescription += " Drop down the next number.";
          }
          
          step2.carry_value = carryStr;
          
          step2.answer = answerStr;
        
          solutionSteps.add( step2 );
          
          // After the last pass, a final step shows the card's own answer and reports whether the
          // remainder is zero.
          if ( leftPramIndex == leftLength )
          {
              // we hit the end for the final step and we have a final answer
              ExampleStep step3 = new ExampleStep();
              step3.left_digit_place = 0;
              step3.left_digit_size = 0;
              step3.right_digit_place = 0;
              step3.right_digit_size = 0;
              step3.leftParameter = leftParam;
              step3.rightParameter = rightParam;
              step3.answer = card.getAnswer();
              if ( carry == 0 )
              {
                  step3.stepDescription = String.format("We reached 0.  %d and %d divided equally.",
                            leftNum, rightNum );
              }
              else
              {
                  step3.stepDescription = String.format("%d and %d does not divide equally.  We have %d left over.",
                            leftNum, rightNum, carry );
              }
                  
              solutionSteps.add( step3 );
              
          }
          
          // The next partial dividend is the remainder followed by the next unread dividend digit;
          // for 156 ÷ 12 that is 3 and 6, giving 36. A zero remainder yields a leading zero, such
          // as "06", which parses to 6.
          leftPramIndex++; // parse to the next integer to look at
          if ( leftPramIndex <= leftLength ) 
          {
            // record the next character
            String newParam = Integer.toString(carry) + leftParam.substring(leftPramIndex-1, leftPramIndex );
            currentDividend = Integer.parseInt(newParam);

          }
          
        }
    }
}

}
