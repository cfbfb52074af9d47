/*
 * Computes quiz results: a timed score and a plain percentage correct.
 */
package com.brineria.europe2.util;

public class ScoreUtil {
	
	public static int CalulateScore(long startMili, long endMili, int totalQuestions, int incorrect) {
		
		float questions = totalQuestions;
		float wrong = incorrect;
		float percentWrongFloat = wrong / questions;
		
		float totalTimeMili = endMili - startMili;
				
		// The score grows with correct answers and falls with the square root of time per
		// question, so 10 questions, 2 wrong and 40000 ms give 98760 / sqrt(4000), about 1561.
		float topEq = 12345 * totalQuestions * (1 - percentWrongFloat);
		float bottomEq = (float) Math.sqrt(totalTimeMili / questions);
		float score = topEq / bottomEq;
		return (int) score ;
	}
	
	public static int RawScore(int questions, int incorrect) {
		
		int correct = questions - incorrect;
		// Truncates, so 7 of 9 correct gives 77.
		float f = (float) correct * 100 / questions;
		return (int) f;
	}
}
