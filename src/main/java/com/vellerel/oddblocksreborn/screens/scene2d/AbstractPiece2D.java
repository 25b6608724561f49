/*
 * Draws a piece as a group of block actors. The constructor turns the piece's board cell into
 * pixels, then a subclass calls one of the buildPiece variants. These lay blocks out at their cell
 * offsets, rotate them by the piece direction and refresh the group bounds through setMetrics.
 * Each frame, act runs the actor's actions first and then the move hook, which subclasses use to
 * steer the pixel position held in pos.
 */
package com.vellerel.oddblocksreborn.screens.scene2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.vellerel.oddblocksreborn.domain.Block;
import com.vellerel.oddblocksreborn.domain.Piece;
import com.vellerel.oddblocksreborn.screens.Themeable;
import com.vellerel.oddblocksreborn.services.ThemeManager;

public abstract class AbstractPiece2D extends Group implements Themeable {
	
	protected float blockSize;
	protected float speed;
	protected Vector2 pos;
	protected Piece piece;
	protected ThemeManager themeMNG;
	protected float boundMinX, boundMaxX, boundMinY, boundMaxY;
	
	public AbstractPiece2D(Piece piece, ThemeManager themeMGR) {
		super();
		this.piece = piece;
		this.themeMNG = themeMGR;
		// pos is in pixels, e.g. a piece at cell (3, 18) starts at (120, 720) once scaled by
		// BLOCK_SIZE 40.
		pos = new Vector2(piece.getPosX(), piece.getPosY());
		
		pos.scl(Block2D.BLOCK_SIZE);
		
		speed = Block2D.BLOCK_SIZE;
	}
	
	public AbstractPiece2D(AbstractPiece2D p) {
		this.piece = p.piece;
		// pos is the same Vector2 as the source's, so moving either moves both; bounds and
		// blockSize are not copied.
		this.pos = p.pos;
		this.speed = p.speed;
		this.themeMNG = p.themeMNG;
	}
	
	// Builds a entire piece graph
	protected void buildPiece(){
		AbstractBlock2D b2d;
		for (Block b : piece) {
		
			// getNewBlock lets each subclass choose the block kind; blockSize is the image height
			// times the group scale, rewritten for every block.
			b2d = getNewBlock(b);
			
			// Calculate Block Size
			blockSize = b2d.getHeight()*b2d.getScaleY();
	
			b2d.setOrigin(blockSize/2, blockSize/2);
			b2d.setPosition(b.x*blockSize, b.y*blockSize);
			// Each direction step turns the block 90 degrees clockwise about its centre, which the
			// origin set above defines.
			b2d.rotateBy(piece.getDirection()*-90);
			addActor(b2d);
		}
		
		// Update Piece Metrics
		setMetrics();
		
		// Runs after setMetrics because it reads boundMinY.
		AdjustPosition();
	}
	
	@Override
	public void applyTheme() {
		for (Actor a : this.getChildren()) {
			((AbstractBlock2D)a).applyTheme();
		}
	}
	
	// Adjust position of every piece depending on position in the board cords
	private void AdjustPosition()
	{
		// Compares against Block2D.BLOCK_SIZE, not blockSize: a piece whose lowest block is at
		// offset 0 drops one row (40 pixels), one reaching offset -2 (-80) rises one row, and any
		// other keeps its position.
		if( boundMinY == 0 )
		{
			pos.y -= Block2D.BLOCK_SIZE;
		}
		else if ( boundMinY == - Block2D.BLOCK_SIZE * 2 )
		{
			pos.y += Block2D.BLOCK_SIZE;
		}
	}
	
	// Builds a entire piece copied graph
	protected void buildPiece(AbstractPiece2D prototype){
		
		Actor prototypeActor;
		for (Block b : piece) {
			// addActor detaches the actor from the prototype, so first() yields the next remaining
			// block on each pass and the prototype is emptied.
			prototypeActor = prototype.getChildren().first();
			float prototypeSize = prototypeActor.getHeight();
			
			prototypeActor.setOrigin(prototypeSize/2, prototypeSize/2);
			prototypeActor.setPosition(b.x*prototypeSize, b.y*prototypeSize);
			prototypeActor.rotateBy(piece.getDirection()*-90);
			addActor(prototypeActor);
		}
		// Update Piece Metrics
		setMetrics();
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		move(delta);
	}
	
	// Hook for subclasses, does nothing by default
	protected void move(float delta){
	}
	
	
	/**
	 * Bounds come from each child's unrotated position and size, seeded by the first child so an
	 * empty group gets zero bounds; the origin is fixed at half a cell whatever the bounds.
	 */
	private void setMetrics(){
		Array<Actor> actors = getChildren();
		Actor actor;
		
		// Reset Values
		if ( actors.size > 0){
			actor = actors.get(0);
			boundMinX = actor.getX();
			boundMaxX = actor.getX() + actor.getWidth();
			boundMinY = actor.getY();
			boundMaxY = actor.getY() + actor.getHeight();
		}else{
			boundMinX = boundMaxX = boundMinY = boundMaxY = 0;
		}
		
		
		// Get bounds
		for (int i = 1, limit = actors.size; i < limit; i++) {
			actor = actors.get(i);
			float tmpMinX = actor.getX(); 
			float tmpMaxX = actor.getX() + actor.getWidth();
			float tmpMinY = actor.getY();
			float tmpMaxY = actor.getY() + actor.getHeight();
			if ( tmpMinX < boundMinX ) boundMinX = tmpMinX;
			if ( tmpMaxX > boundMaxX ) boundMaxX = tmpMaxX;
			if ( tmpMinY < boundMinY ) boundMinY = tmpMinY;
			if ( tmpMaxY > boundMaxY ) boundMaxY = tmpMaxY;
		}
		
		setWidth(boundMaxX - boundMinX);
		setHeight(boundMaxY - boundMinY);
		setOrigin(Block2D.BLOCK_SIZE/2f, Block2D.BLOCK_SIZE/2f);
	}
	
	//Getters & Setters
	public float getPosY() {
		return pos.y;
	}

	public void setPosY(float posY) {
		this.pos.y = posY;
	}

	public float getPosX() {
		return pos.x;
	}

	public void setPosX(float posX) {
		this.pos.x = posX;
	}

	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}
	
	public float getBlockSize() {
		return blockSize;
	}

	protected abstract AbstractBlock2D getNewBlock(Block b);
}
