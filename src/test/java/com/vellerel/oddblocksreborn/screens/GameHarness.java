/*
 * Each test gets a fresh game from start(). A headless application sets up the Gdx globals, then
 * the harness swaps in its own graphics, input, audio and GL before creating OddBlocksReborn with
 * a mocked PlatformServices. Time moves only through runUntil and run, which set the delta the
 * graphics mock reports. Touches and keys go straight to the input processor the game registered,
 * and every loaded sound or music mock is kept by file path so tests can verify its plays. field
 * reads private state for assertions.
 */
package com.vellerel.oddblocksreborn.screens;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.vellerel.oddblocksreborn.OddBlocksReborn;
import com.vellerel.oddblocksreborn.PlatformServices;

import org.junit.Before;

import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Runs the real game on libGDX's headless backend: a Mockito GL20 lets textures, fonts and batches
 * load through the real natives, the screen is 480x800 and taps go through the stage's hit-testing.
 * Local files land in the working directory (target/work) and preferences under user.home
 * (target/home); both are emptied before each test.
 */
public abstract class GameHarness
{

    /**
     * Only getSoftwareVersion is stubbed, to 1000001; other calls return Mockito defaults (false,
     * null) until a test stubs them.
     */
    protected PlatformServices platform;
    protected OddBlocksReborn game;
    protected final Map<String, Sound> sounds = new HashMap<>();
    protected final Map<String, Music> musics = new HashMap<>();
    /**
     * processor holds the processor the game last passed to setInputProcessor; tap, drag and key
     * use whatever screen set it most recently.
     */
    private InputProcessor processor;
    /**
     * delta is the frame length getDeltaTime returns; runUntil sets it before rendering.
     */
    private float delta;

    @Before
    public void cleanStart()
    {
        // Both the local save directory and the preferences are deleted, so every test starts with
        // no saved game and default settings.
        new FileHandle(".oddblocks").deleteDirectory();
        new FileHandle(System.getProperty("user.home") + "/.prefs").deleteDirectory();
        platform = mock(PlatformServices.class);
        when(platform.getSoftwareVersion()).thenReturn(1000001);
        start();
    }

    /** A new start of the game, reading what the previous one stored. */
    protected void start()
    {
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // A negative updatesPerSecond keeps the headless loop from updating on its own. The empty
        // adapter is only there to create the application and its globals; the game is created and
        // rendered by hand.
        config.updatesPerSecond = -1;
        new HeadlessApplication(new ApplicationAdapter()
        {
        }, config);
        // A fixed 480x800 screen matches the coordinates the tests use, including the y flip in
        // drag.
        Gdx.graphics = new MockGraphics()
        {
            @Override
            public int getWidth()
            {
                return 480;
            }

            @Override
            public int getHeight()
            {
                return 800;
            }

            @Override
            public float getDeltaTime()
            {
                return delta;
            }
        };
        // Only setInputProcessor is overridden, so the harness can call the processor directly.
        Gdx.input = new MockInput()
        {
            @Override
            public void setInputProcessor(InputProcessor inputProcessor)
            {
                processor = inputProcessor;
            }
        };
        Audio audio = mock(Audio.class);
        // Each load makes a new mock stored under its path, such as "sound/piece.ogg". Loading the
        // same path again, for example after start(), replaces the entry, so later verifies see
        // only the newest mock.
        when(audio.newSound(any())).thenAnswer(i -> {
            Sound sound = mock(Sound.class);
            sounds.put(((FileHandle) i.getArgument(0)).path(), sound);
            return sound;
        });
        when(audio.newMusic(any())).thenAnswer(i -> {
            Music music = mock(Music.class);
            musics.put(((FileHandle) i.getArgument(0)).path(), music);
            return music;
        });
        Gdx.audio = audio;
        GL20 gl = mock(GL20.class);
        // Shader and program creation return handle 1. The status queries write 1 only for
        // GL_COMPILE_STATUS and GL_LINK_STATUS, so libGDX's ShaderProgram sees a successful
        // compile and link, and any other queried value reads 0.
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, (int) i.getArgument(1) == GL20.GL_COMPILE_STATUS ? 1 : 0))
                .when(gl).glGetShaderiv(anyInt(), anyInt(), any());
        doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, (int) i.getArgument(1) == GL20.GL_LINK_STATUS ? 1 : 0))
                .when(gl).glGetProgramiv(anyInt(), anyInt(), any());
        Gdx.gl = Gdx.gl20 = gl;

        // The game is created only after every global is replaced, because create() loads
        // textures, sounds and screens through them.
        game = new OddBlocksReborn(platform);
        game.create();
    }

    protected AbstractScreen screen()
    {
        return (AbstractScreen) game.getScreen();
    }

    /** Renders frames of the given length until the condition holds; false if it never did. */
    protected boolean runUntil(BooleanSupplier condition, float seconds, float frame)
    {
        // The condition is checked before each frame and once more at the end. For example, run(1)
        // renders four 0.25 s frames (t = 0, 0.25, 0.5, 0.75) and then returns the final check.
        delta = frame;
        for (float t = 0; t < seconds; t += frame)
        {
            if (condition.getAsBoolean())
                return true;
            game.render();
        }
        return condition.getAsBoolean();
    }

    protected void run(float seconds)
    {
        runUntil(() -> false, seconds, 0.25f);
    }

    protected void tap(Actor actor)
    {
        // The actor's centre is converted to stage coordinates, so the tap goes through the
        // stage's hit-testing.
        Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        tap(p.x, p.y);
    }

    protected void tap(float x, float y)
    {
        drag(x, y, x, y);
    }

    protected void drag(float x, float y, float toX, float toY)
    {
        // Touch input counts y down from the top of the 800-high screen, so stage y becomes 800 -
        // y. Ten evenly spaced drag events follow, the last at the target, so a tap is a drag of
        // zero length.
        processor.touchDown((int) x, (int) (800 - y), 0, Input.Buttons.LEFT);
        for (int i = 1; i <= 10; i++)
            processor.touchDragged((int) (x + (toX - x) * i / 10), (int) (800 - (y + (toY - y) * i / 10)), 0);
        processor.touchUp((int) toX, (int) (800 - toY), 0, Input.Buttons.LEFT);
    }

    protected void key(int keycode)
    {
        // Only keyUp is sent.
        processor.keyUp(keycode);
    }

    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name)
    {
        // The search walks from the object's class up through its superclasses, so private fields
        // declared in AbstractScreen are found too; a name found nowhere raises
        // IllegalArgumentException carrying that name.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass())
        {
            try
            {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e)
            {
                // look in the superclass
            } catch (IllegalAccessException e)
            {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(name);
    }
}
