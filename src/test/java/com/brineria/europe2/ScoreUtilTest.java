package com.brineria.europe2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brineria.europe2.util.ScoreUtil;

import org.junit.Test;

public class ScoreUtilTest {

	@Test
	public void rawScoreIsTheTruncatedPercentCorrect() {
		assertEquals(70, ScoreUtil.RawScore(10, 3));
		assertEquals(66, ScoreUtil.RawScore(3, 1));
	}

	@Test
	public void pointsGrowWithSpeedAndShrinkWithWrongAnswers() {
		int slow = ScoreUtil.CalulateScore(0, 40000, 10, 2);
		assertTrue(ScoreUtil.CalulateScore(0, 10000, 10, 2) > slow);
		assertTrue(ScoreUtil.CalulateScore(0, 40000, 10, 5) < slow);
	}
}
